/*
 * Timing values read from the commonConfig object; missing keys read as 0 and templateStatus as
 * false. If the loop values are passed to TimerUtils.createTimer, a 0 from a missing key turns
 * looping off there, because it loops only when both are above 0.
 */
package com.ad.netapi.bean;

import org.json.JSONObject;

/**
 * 游戏开始/结束广告的时间配置，单位毫秒。
 */
public class CommonConfigBean {

    private long templateFirstStart;
    private long templateFirstEnd;
    private boolean templateStatus;
    private long templateLoopStart;
    private long templateLoopEnd;
    private long endLoadAdIntervalTime;

    public static CommonConfigBean fromJson(JSONObject json) {
        CommonConfigBean bean = new CommonConfigBean();
        // optLong yields 0 for absent or non-numeric keys, here and in the lines below.
        bean.templateFirstStart = json.optLong("templateFirstStart");
        bean.templateFirstEnd = json.optLong("templateFirstEnd");
        bean.templateStatus = json.optBoolean("templateStatus");
        bean.templateLoopStart = json.optLong("templateLoopStart");
        bean.templateLoopEnd = json.optLong("templateLoopEnd");
        bean.endLoadAdIntervalTime = json.optLong("endLoadAdIntervalTime");
        return bean;
    }

    /** 首次展示的随机延迟下限 */
    public long getTemplateFirstStart() {
        return templateFirstStart;
    }

    /** 首次展示的随机延迟上限 */
    public long getTemplateFirstEnd() {
        return templateFirstEnd;
    }

    /** 是否循环展示 */
    public boolean isTemplateStatus() {
        return templateStatus;
    }

    /** 首次展示后到第一次循环的间隔 */
    public long getTemplateLoopStart() {
        return templateLoopStart;
    }

    /** 之后每次循环的间隔 */
    public long getTemplateLoopEnd() {
        return templateLoopEnd;
    }

    /** 两次游戏结束广告的最小间隔 */
    public long getEndLoadAdIntervalTime() {
        return endLoadAdIntervalTime;
    }
}
