/*
 * Four getters, each returning the placement ID for one ad kind: reward, banner, splash or
 * interstitial.
 */
package com.gartatix.platform.api;

/**
 * 宿主提供的广告位 ID。
 */
public interface IAdPlacementProvider {

    String getRewardAdId();

    String getBannerAdId();

    String getSplashAdId();

    String getInterstitialAdId();
}
