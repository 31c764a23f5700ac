/*
 * Fixed set of feature switches read from the advertConfig object; each flag reads false when its
 * key is absent or not a boolean, so an empty object turns every feature off. Values are set only
 * in fromJson, and only getters are exposed.
 */
package com.ad.netapi.bean;

import org.json.JSONObject;

/**
 * 广告开关：总开关、各类广告在游戏开始/结束时是否播放、协议页是否隐藏。
 */
public class AdvertConfigBean {

    private boolean startAd;
    private boolean clickCleanAd;
    private boolean agreementHidden;
    private boolean launchQuick;
    private boolean playInterstitial;
    private boolean endInterstitial;
    private boolean playRewardedVideo;
    private boolean endRewardedVideo;
    private boolean playBanner;

    public static AdvertConfigBean fromJson(JSONObject json) {
        AdvertConfigBean bean = new AdvertConfigBean();
        // Read through AdConfigUtils.isStartAd, which also answers false when no config is stored.
        bean.startAd = json.optBoolean("startAd");
        // Read through AdConfigUtils.isClickCleanAd, with the same false answer when no config is
        // stored.
        bean.clickCleanAd = json.optBoolean("clickCleanAd");
        bean.agreementHidden = json.optBoolean("agreementHidden");
        bean.launchQuick = json.optBoolean("launchQuick");
        bean.playInterstitial = json.optBoolean("playInterstitial");
        bean.endInterstitial = json.optBoolean("endInterstitial");
        bean.playRewardedVideo = json.optBoolean("playRewardedVideo");
        bean.endRewardedVideo = json.optBoolean("endRewardedVideo");
        bean.playBanner = json.optBoolean("playBanner");
        return bean;
    }

    public boolean isStartAd() {
        return startAd;
    }

    public boolean isClickCleanAd() {
        return clickCleanAd;
    }

    public boolean isAgreementHidden() {
        return agreementHidden;
    }

    public boolean isLaunchQuick() {
        return launchQuick;
    }

    public boolean isPlayInterstitial() {
        return playInterstitial;
    }

    public boolean isEndInterstitial() {
        return endInterstitial;
    }

    public boolean isPlayRewardedVideo() {
        return playRewardedVideo;
    }

    public boolean isEndRewardedVideo() {
        return endRewardedVideo;
    }

    public boolean isPlayBanner() {
        return playBanner;
    }
}
