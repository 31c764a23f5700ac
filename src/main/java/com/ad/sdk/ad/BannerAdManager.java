/*
 * Shows a 320x50 banner as a semi-transparent overlay on an activity when the ad config allows it.
 * createBannerOverlay inflates the overlay and passes its container to loadBannerAd. loadBannerAd
 * reads the banner id from AdvertConfigManager, records the request time and asks AdServiceBridge
 * to load; the load callback then shows the banner in that container. Static maps keyed by advert
 * id keep request start times and last impression times across calls, and one shared isShowing
 * flag limits impression reporting.
 */
package com.ad.sdk.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ad.manager.AdReportManager;
import com.ad.manager.AdvertConfigManager;
import com.ad.netapi.bean.AdvertListBean;
import com.cocos.compat.common.R;
import com.cocos.game.utils.AdConfigUtils;
import com.cocos.game.utils.AdServiceBridge;
import com.cocos.game.utils.CheckingDebugLogger;
import com.cocos.game.utils.ErrorUtils;
import com.gartatix.platform.api.model.BannerSize;

public class BannerAdManager {
    private static final String TAG = BannerAdManager.class.getSimpleName();
    /**
     * Request start time per advert id, written just before each load so onLoaded and onError can
     * compute the load time and the request interval; a later request for the same id overwrites
     * it.
     */
    private static final ArrayMap<String, Long> adReqTimeMap = new ArrayMap<>();
    /**
     * Time of the last reported impression per id; there is no entry until the first impression,
     * so reportShow receives null then.
     */
    private static final ArrayMap<String, Long> adShowLastTimeMap = new ArrayMap<>();
    /**
     * Shared by every banner load: true once an impression is reported, and cleared by load
     * success, load failure and close so that the next onShown reports again.
     */
    private static boolean isShowing = false;

    public static void createBannerOverlay(Activity activity) {
        // Returns silently when ads are switched off; the banner also needs a non-null config with
        // banner play enabled.
        if (!AdConfigUtils.isStartAd()) return;
        if (AdConfigUtils.getAdvertConfig() != null && AdConfigUtils.getAdvertConfig().isPlayBanner()) {
            RelativeLayout bannerLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.banner_ad, null);
            if (bannerLayout.getParent() == null) {
                // Added over the whole content area with MATCH_PARENT, so the inflated layout's
                // own positioning decides where the banner sits.
                activity.addContentView(bannerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            bannerLayout.setAlpha(0.6f);

            BannerSize bannerSize = BannerSize.BANNER_320x50;
            FrameLayout bannerContainer = bannerLayout.findViewById(R.id.hw_banner_view);
            loadBannerAd(activity, bannerContainer, bannerSize);
        }
    }

    /**
     * Each missing input (container, banner config, advert id) logs a warning and returns before
     * any request time is recorded or any callback is registered.
     */
    private static void loadBannerAd(Activity activity, FrameLayout bannerContainer, BannerSize bannerSize) {
        if (bannerContainer == null) {
            Log.w(TAG, "Banner container missing, abort load");
            return;
        }
        AdvertListBean adInfo = AdvertConfigManager.getInstance().getBannerAd();
        if (adInfo == null) {
            Log.w(TAG, "Banner config missing");
            return;
        }
        final String adId = adInfo.getAdvertId();
        if (TextUtils.isEmpty(adId)) {
            Log.w(TAG, "Banner adId empty");
            return;
        }
        final int productId = adInfo.getProductId();

        CheckingDebugLogger.logCheckingFlowStart("横幅广告");
        CheckingDebugLogger.logAdConfig(CheckingDebugLogger.AdType.BANNER, "adId", adId);
        CheckingDebugLogger.logAdConfig(CheckingDebugLogger.AdType.BANNER, "bannerSize", bannerSize.toString());
        // The 60 is only written to the debug log; nothing in this method schedules a refresh.
        CheckingDebugLogger.logAdConfig(CheckingDebugLogger.AdType.BANNER, "refreshInterval", String.valueOf(60));
        CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.BANNER, CheckingDebugLogger.LifecycleEvent.LOAD_START, adId, "开始加载横幅广告");

        adReqTimeMap.put(adId, System.currentTimeMillis());
        AdServiceBridge.loadBannerAd(activity, adId, bannerSize, new AdServiceBridge.SimpleAdCallback() {
            @Override
            public void onLoaded() {
                // The lookup finds a value because the start time for adId was put before the load
                // call, unless a newer request for the same id has replaced it with a later time.
                long loadTime = System.currentTimeMillis() - adReqTimeMap.get(adId);
                CheckingDebugLogger.logAdMetric(CheckingDebugLogger.AdType.BANNER, adId, "加载耗时", loadTime);
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.BANNER, CheckingDebugLogger.LifecycleEvent.LOAD_SUCCESS, adId, "横幅广告加载成功");
                // First argument 1 marks success, as 0 in onError marks failure; 1010 goes in the
                // argument where the interstitial code passes its spotId.
                AdReportManager.reportRequest(1, AdReportManager.getRequestInterval(adReqTimeMap, adId), productId, 1010, "", 1);
                AdServiceBridge.showBannerAd(activity, bannerContainer, adId);
                // Clearing the flag after the show is requested lets the next onShown for this
                // load report an impression.
                isShowing = false;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                isShowing = false;
                String errorInfo = ErrorUtils.getErrorDescription(errorCode);
                CheckingDebugLogger.logAdError(CheckingDebugLogger.AdType.BANNER, adId, "横幅广告加载失败: " + errorInfo, errorCode);
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.BANNER, CheckingDebugLogger.LifecycleEvent.LOAD_FAILED, adId, errorInfo);
                CheckingDebugLogger.logCheckingFlowEnd("横幅广告", false);
                AdReportManager.reportRequest(0, AdReportManager.getRequestInterval(adReqTimeMap, adId), productId, 1010, errorInfo, 1);
            }

            @Override
            public void onShown() {
                // Report only the first impression until the banner is reloaded or closed
                if (!isShowing) {
                    isShowing = true;
                    CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.BANNER, CheckingDebugLogger.LifecycleEvent.SHOW_SUCCESS, adId, "横幅广告展示成功");
                    CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.BANNER, CheckingDebugLogger.LifecycleEvent.IMPRESSION, adId, "横幅广告曝光");
                    CheckingDebugLogger.logCheckingFlowEnd("横幅广告", true);
                    // The previous impression time is read before it is replaced with now, so
                    // reportShow gets the time of the last impression for this id, or null on the
                    // first.
                    AdReportManager.reportShow(adShowLastTimeMap.get(adId), AdReportManager.getBannerProductId(adId), 1010, adId);
                    adShowLastTimeMap.put(adId, System.currentTimeMillis());
                }
            }

            @Override
            public void onClosed() {
                isShowing = false;
            }
        });
    }
}
