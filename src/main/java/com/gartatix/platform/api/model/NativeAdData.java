/*
 * Native ad material exposed through getters only; no constructor or setter here assigns the
 * fields, so a plain new instance returns null, 0 and false.
 */
package com.gartatix.platform.api.model;

/**
 * 原生广告素材，由支持原生广告的渠道填充。
 */
public class NativeAdData {

    private String uniqueId;
    private String ctaText;
    private int interactionType;
    private int creativeType;
    private boolean quickApp;
    private String packageName;
    private String appName;

    public String getUniqueId() {
        return uniqueId;
    }

    public String getCtaText() {
        return ctaText;
    }

    /**
     * 交互类型，2 表示下载类广告。
     */
    public int getInteractionType() {
        // Returned as stored with no range check, so callers compare the raw value themselves.
        return interactionType;
    }

    public int getCreativeType() {
        return creativeType;
    }

    public boolean isQuickApp() {
        return quickApp;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }
}
