/*
 * Loads and shows full-screen interstitial ads through AdServiceBridge, logging each step to
 * CheckingDebugLogger and sending request, pre-show, impression and failure reports to
 * AdReportManager. loadShowInterstitial is the usual entry: it calls loadInterstitial, which
 * either finds a cached ad already ready or starts a load, and on success calls showInterstitial.
 * After an ad closes, preLoadInterstitial starts loading the next one with no listener. The static
 * hasAdShowed flag, set on impression and cleared on close or error, makes loads and shows refuse
 * while an ad is up; static maps hold per-id request start and last-impression times.
 */
package com.ad.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.ad.manager.AdReportManager;
import com.ad.manager.AdvertConfigManager;
import com.ad.netapi.bean.AdvertListBean;
import com.cocos.game.utils.AdConfigUtils;
import com.cocos.game.utils.AdServiceBridge;
import com.cocos.game.utils.CheckingDebugLogger;
import com.cocos.game.utils.ErrorUtils;

public class InterstitialAdManager {
    private static final String TAG = InterstitialAdManager.class.getSimpleName();
    /**
     * Request start time per advert id, put just before each load call so the callbacks can
     * compute load time and request interval; a newer request for the same id overwrites it.
     */
    private static final ArrayMap<String, Long> adReqTimeMap = new ArrayMap<>();
    /**
     * Last impression time per id, read by the pre-show, show and show-failure reports; it has no
     * entry, and yields null, until the first impression.
     */
    private static final ArrayMap<String, Long> adShowLastTimeMap = new ArrayMap<>();
    /**
     * True from an interstitial's impression until its close or show error; loadInterstitial and
     * showInterstitial refuse new ads while it is set.
     */
    private static boolean hasAdShowed = false;

    /**
     * Every callback has an empty body so callers override only what they need. On each load path
     * onLoadEnd comes before onAdLoaded or onAdFailed, and onAdShowEnd is the last call of every
     * show attempt.
     */
    public static class InterstitialAdListener {
        public void onLoadEnd(String advertId) {}
        public void onAdLoaded(String advertId) {}
        public void onAdFailed(int errorCode) {}
        public void onAdImpression() {}
        public void onAdClicked() {}
        public void onAdClosed() {}
        public void onAdShowEnd() {}
    }

    /**
     * Starts a load with no listener, so the result reaches only the logs and reports, and the ad
     * stays with AdServiceBridge for a later isAdReady check. Unlike loadInterstitial it does not
     * check isStartAd or hasAdShowed. An empty advert id returns before anything is logged or
     * reported.
     */
    public static void preLoadInterstitial(Context context, int spotId) {
        AdvertListBean advertListBean = AdvertConfigManager.getInstance().getIntersitialAd();
        final String adId = advertListBean.getAdvertId();
        if (TextUtils.isEmpty(adId)) return;
        final int productId = advertListBean.getProductId();

        CheckingDebugLogger.logAdConfig(CheckingDebugLogger.AdType.INTERSTITIAL, "adId", adId);
        CheckingDebugLogger.logAdConfig(CheckingDebugLogger.AdType.INTERSTITIAL, "momentId", String.valueOf(spotId));
        CheckingDebugLogger.logAdConfig(CheckingDebugLogger.AdType.INTERSTITIAL, "mode", "preLoad");
        // The 5 is only logged as the timeout; it is not passed to the load call.
        CheckingDebugLogger.logAdConfig(CheckingDebugLogger.AdType.INTERSTITIAL, "timeout", String.valueOf(5));
        CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.INTERSTITIAL, CheckingDebugLogger.LifecycleEvent.PRE_LOADED, adId, "开始预加载插屏广告");

        adReqTimeMap.put(adId, System.currentTimeMillis());
        AdServiceBridge.loadInterstitialAd(context, adId, new AdServiceBridge.SimpleAdCallback() {
            @Override
            public void onLoaded() {
                long loadTime = System.currentTimeMillis() - adReqTimeMap.get(adId);
                CheckingDebugLogger.logAdMetric(CheckingDebugLogger.AdType.INTERSTITIAL, adId, "预加载耗时", loadTime);
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.INTERSTITIAL, CheckingDebugLogger.LifecycleEvent.LOAD_SUCCESS, adId, "插屏广告预加载成功");
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.INTERSTITIAL, CheckingDebugLogger.LifecycleEvent.CACHED, adId, "插屏广告已缓存");
                AdReportManager.reportRequest(1, AdReportManager.getRequestInterval(adReqTimeMap, adId), productId, spotId, "", 1);
                Log.d(TAG, "pre onAdLoaded: ");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                String errorInfo = ErrorUtils.getErrorDescription(errorCode);
                CheckingDebugLogger.logAdError(CheckingDebugLogger.AdType.INTERSTITIAL, adId, "插屏广告预加载失败: " + errorInfo, errorCode);
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.INTERSTITIAL, CheckingDebugLogger.LifecycleEvent.LOAD_FAILED, adId, errorInfo);
                AdReportManager.reportRequest(0, AdReportManager.getRequestInterval(adReqTimeMap, adId), productId, spotId, errorInfo, 1);
            }
        });
    }

    public static void loadInterstitial(Context context, int spotId, final InterstitialAdListener listener) {
        // When ads are off, or an interstitial is on screen, the listener is told the load ended
        // with an empty id and failed with -1, and no request is made.
        if (!AdConfigUtils.isStartAd() || hasAdShowed) {
            if (listener != null) {
                listener.onLoadEnd("");
                listener.onAdFailed(-1);
            }
            return;
        }

        AdvertListBean advertListBean = AdvertConfigManager.getInstance().getIntersitialAd();
        final String adId = advertListBean.getAdvertId();
        if (TextUtils.isEmpty(adId)) {
            CheckingDebugLogger.logAdError(CheckingDebugLogger.AdType.INTERSTITIAL, "广告ID为空", -1);
            if (listener != null) {
                listener.onLoadEnd("");
                listener.onAdFailed(-1);
            }
            return;
        }

        // A ready ad answers the listener within this call, with no request report and no new
        // load, so onLoadEnd and onAdLoaded run before this method returns.
        if (AdServiceBridge.isAdReady(adId)) {
            CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.INTERSTITIAL, CheckingDebugLogger.LifecycleEvent.CACHED, adId, "从缓存获取插屏广告");
            if (listener != null) {
                listener.onLoadEnd(adId);
                listener.onAdLoaded(adId);
            }
            return;
        }

        final int productId = advertListBean.getProductId();

        CheckingDebugLogger.logAdConfig(CheckingDebugLogger.AdType.INTERSTITIAL, "adId", adId);
        CheckingDebugLogger.logAdConfig(CheckingDebugLogger.AdType.INTERSTITIAL, "momentId", String.valueOf(spotId));
        CheckingDebugLogger.logAdConfig(CheckingDebugLogger.AdType.INTERSTITIAL, "timeout", String.valueOf(5));
        CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.INTERSTITIAL, CheckingDebugLogger.LifecycleEvent.LOAD_START, adId, "开始加载插屏广告");

        // Recorded before the load call so the lookup in onLoaded finds a start time for adId.
        adReqTimeMap.put(adId, System.currentTimeMillis());
        AdServiceBridge.loadInterstitialAd(context, adId, new AdServiceBridge.SimpleAdCallback() {
            @Override
            public void onLoaded() {
                long loadTime = System.currentTimeMillis() - adReqTimeMap.get(adId);
                CheckingDebugLogger.logAdMetric(CheckingDebugLogger.AdType.INTERSTITIAL, adId, "加载耗时", loadTime);
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.INTERSTITIAL, CheckingDebugLogger.LifecycleEvent.LOAD_SUCCESS, adId, "插屏广告加载成功");
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.INTERSTITIAL, CheckingDebugLogger.LifecycleEvent.CACHED, adId, "插屏广告已缓存");
                AdReportManager.reportRequest(1, AdReportManager.getRequestInterval(adReqTimeMap, adId), productId, spotId, "", 1);
                if (listener != null) {
                    listener.onLoadEnd(adId);
                    listener.onAdLoaded(adId);
                }
                Log.d(TAG, "onAdLoaded: ");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hasAdShowed = false;
                String errorInfo = ErrorUtils.getErrorDescription(errorCode);
                CheckingDebugLogger.logAdError(CheckingDebugLogger.AdType.INTERSTITIAL, adId, "插屏广告加载失败: " + errorInfo, errorCode);
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.INTERSTITIAL, CheckingDebugLogger.LifecycleEvent.LOAD_FAILED, adId, errorInfo);
                AdReportManager.reportRequest(0, AdReportManager.getRequestInterval(adReqTimeMap, adId), productId, spotId, errorInfo, 1);
                if (listener != null) {
                    listener.onLoadEnd(adId);
                    listener.onAdFailed(errorCode);
                }
                Log.i(TAG, "onAdFailed: " + errorCode);
            }
        });
    }

    /**
     * Runs load and show as one flow. The wrapper forwards onLoadEnd, onAdLoaded and onAdFailed to
     * the caller, and on load success hands the caller's own listener to showInterstitial so the
     * show callbacks reach it directly. On load failure the caller also gets onAdShowEnd, so a
     * caller waiting for the end of the flow hears about it either way.
     */
    public static void loadShowInterstitial(Activity activity, int spotId, final InterstitialAdListener listener) {
        CheckingDebugLogger.logCheckingFlowStart("插屏广告");
        loadInterstitial(activity, spotId, new InterstitialAdListener() {
            @Override
            public void onLoadEnd(String advertId) {
                if (listener != null) {
                    listener.onLoadEnd(advertId);
                }
            }

            @Override
            public void onAdLoaded(String advertId) {
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.INTERSTITIAL, CheckingDebugLogger.LifecycleEvent.LOAD_SUCCESS, advertId, "插屏广告加载成功，准备展示");
                if (listener != null) {
                    listener.onAdLoaded(advertId);
                }
                // The caller's listener gets onAdLoaded before the show starts, so it can act
                // before any show callback arrives.
                showInterstitial(activity, spotId, advertId, listener);
            }

            @Override
            public void onAdFailed(int errorCode) {
                CheckingDebugLogger.logCheckingFlowEnd("插屏广告", false);
                if (listener != null) {
                    listener.onAdFailed(errorCode);
                    listener.onAdShowEnd();
                }
            }
        });
    }

    /**
     * Shows without callbacks; every listener call in the four-argument form is guarded against
     * null.
     */
    public static void showInterstitial(Activity activity, int spotId, String advertId) {
        showInterstitial(activity, spotId, advertId, null);
    }

    public static void showInterstitial(Activity activity, int spotId, String advertId, final InterstitialAdListener listener) {
        // Checked first: an id that is not ready ends the checking flow, and the listener gets
        // only onAdShowEnd; a null id is logged as unknown.
        if (!AdServiceBridge.isAdReady(advertId)) {
            CheckingDebugLogger.logAdError(CheckingDebugLogger.AdType.INTERSTITIAL, advertId != null ? advertId : "unknown", "插屏广告未加载或已失效", -1);
            CheckingDebugLogger.logCheckingFlowEnd("插屏广告", false);
            if (listener != null) {
                listener.onAdShowEnd();
            }
            return;
        }

        // A show while another interstitial is on screen is refused the same way.
        if (hasAdShowed) {
            CheckingDebugLogger.logAdError(CheckingDebugLogger.AdType.INTERSTITIAL, advertId, "广告已经展示过", -1);
            CheckingDebugLogger.logCheckingFlowEnd("插屏广告", false);
            if (listener != null) {
                listener.onAdShowEnd();
            }
            return;
        }

        CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.INTERSTITIAL, CheckingDebugLogger.LifecycleEvent.SHOW_START, advertId, "开始展示插屏广告");
        // Sent before the show with the last impression time for this id, which is null before the
        // first impression.
        AdReportManager.reportPreShow(adShowLastTimeMap.get(advertId), AdReportManager.getIntersitialProductId(advertId), spotId, "");

        AdServiceBridge.showInterstitialAd(activity, advertId, new AdServiceBridge.SimpleAdCallback() {
            // Per-show flag telling onClosed whether an impression happened, so a close without
            // one is reported as a show failure.
            boolean isShow = false;

            @Override
            public void onShown() {
                isShow = true;
                // Set on impression, not when the show is requested; from here until onClosed or
                // onError new loads and shows are refused.
                hasAdShowed = true;
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.INTERSTITIAL, CheckingDebugLogger.LifecycleEvent.SHOW_SUCCESS, advertId, "插屏广告展示成功");
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.INTERSTITIAL, CheckingDebugLogger.LifecycleEvent.IMPRESSION, advertId, "插屏广告曝光");
                if (listener != null) listener.onAdImpression();
                Log.d(TAG, "onAdOpened: ");
                // reportShow gets the previous impression time, and only then is it replaced with
                // now.
                AdReportManager.reportShow(adShowLastTimeMap.get(advertId), AdReportManager.getIntersitialProductId(advertId), spotId, "");
                adShowLastTimeMap.put(advertId, System.currentTimeMillis());
            }

            @Override
            public void onClosed() {
                // Cleared before the listener runs, so a caller that reacts to onAdClosed by
                // loading again is not refused.
                hasAdShowed = false;
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.INTERSTITIAL, CheckingDebugLogger.LifecycleEvent.CLOSED, advertId, "插屏广告已关闭");
                CheckingDebugLogger.logCheckingFlowEnd("插屏广告", isShow);
                if (listener != null) {
                    listener.onAdClosed();
                    listener.onAdShowEnd();
                }
                // Starts loading the next interstitial right away so that a later loadInterstitial
                // can find it ready in the cache.
                preLoadInterstitial(activity, spotId);
                Log.d(TAG, "onAdClosed: ");
                if (!isShow) {
                    CheckingDebugLogger.logAdError(CheckingDebugLogger.AdType.INTERSTITIAL, advertId, "插屏广告未展示即关闭: 未知原因", -1);
                    // onShown never ran, so adShowLastTimeMap still holds the earlier impression
                    // time (or nothing), and that is what this failure report carries.
                    AdReportManager.reportShowFail(adShowLastTimeMap.get(advertId), AdReportManager.getIntersitialProductId(advertId), spotId, "未知原因", 1);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.d(TAG, "onAdFailed: " + errorCode);
                isShow = false;
                // Both flags are reset so a failed show leaves neither this callback nor later
                // loads and shows blocked.
                hasAdShowed = false;
                String errorInfo = ErrorUtils.getErrorDescription(errorCode);
                CheckingDebugLogger.logAdError(CheckingDebugLogger.AdType.INTERSTITIAL, advertId, "插屏广告展示失败: " + errorInfo, errorCode);
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.INTERSTITIAL, CheckingDebugLogger.LifecycleEvent.SHOW_FAILED, advertId, errorInfo);
                CheckingDebugLogger.logCheckingFlowEnd("插屏广告", false);
                if (listener != null) listener.onAdShowEnd();
                // Unlike the close-without-impression report, this passes the numeric errorCode
                // rather than a text reason.
                AdReportManager.reportShowFail(adShowLastTimeMap.get(advertId), AdReportManager.getIntersitialProductId(advertId), spotId, errorCode, 1);
            }
        });
    }
}
