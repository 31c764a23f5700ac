/*
 * Contract a channel implements for four ad kinds. Reward, banner and interstitial ads split into
 * a load step that takes a Context and a show step that takes an Activity, with results through
 * AdCallback. Banners show into a container the caller supplies, native ads bind to a view through
 * registerNativeAdView, and destroyAd and isAdReady take a placement ID.
 */
package com.gartatix.platform.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gartatix.platform.api.model.AdCallback;
import com.gartatix.platform.api.model.BannerSize;
import com.gartatix.platform.api.model.NativeAdData;
import com.gartatix.platform.api.model.NativeAdOptions;
import com.gartatix.platform.api.model.PlatformConfig;
import com.gartatix.platform.api.model.Reward;

/**
 * 渠道广告服务：激励视频、Banner、插屏与原生广告。
 */
public interface IAdService {

    /**
     * 初始化广告 SDK；不需要初始化的实现保留默认的空操作。
     */
    default void initialize(Application application, PlatformConfig config) {
    }

    void loadRewardAd(Context context, String placementId, AdCallback<Reward> callback);

    void showRewardAd(Activity activity, String placementId, AdCallback<Reward> callback);

    void loadBannerAd(Context context, String placementId, BannerSize size, AdCallback<Void> callback);

    /**
     * Unlike the other show methods it takes no callback, so a banner gives no result once it is
     * shown.
     */
    void showBannerAd(Activity activity, ViewGroup container, String placementId);

    void hideBannerAd();

    void loadInterstitialAd(Context context, String placementId, AdCallback<Void> callback);

    void showInterstitialAd(Activity activity, String placementId, AdCallback<Void> callback);

    void loadNativeAd(Context context, String placementId, NativeAdOptions options,
                      AdCallback<NativeAdData> callback);

    /**
     * Binds a loaded native ad to the caller's view and returns a String whose meaning the
     * implementation defines.
     */
    String registerNativeAdView(View view, NativeAdData adData);

    void destroyAd(String placementId);

    boolean isAdReady(String placementId);
}
