/*
 * Loads, caches and shows rewarded video ads for the slot that AdvertConfigManager returns,
 * sending each load and show through AdServiceBridge and reporting outcomes to AdReportManager.
 * preLoadReward fills the bridge cache without a listener. loadReward loads and notifies a
 * RewardAdListener. loadShowReward loads if needed and then hands off to showReward. All paths
 * share two static timestamp maps keyed by ad id and the hasAdShowed flag, and after each close
 * showReward calls preLoadReward so the next request can take the cached path.
 */
package com.ad.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.ad.manager.AdReportManager;
import com.ad.manager.AdvertConfigManager;
import com.ad.netapi.bean.AdvertListBean;
import com.cocos.game.utils.AdConfigUtils;
import com.cocos.game.utils.AdServiceBridge;
import com.cocos.game.utils.CheckingDebugLogger;
import com.cocos.game.utils.ErrorUtils;

/**
 * 激励视频广告
 */
public class RewardAdManager {
    private static final String TAG = "RewardAdManager";


    /**
     * Set true when a show reports onShown and cleared on close or error. While true, loadReward,
     * loadShowReward and showReward fail at once with code -1, but preLoadReward does not check
     * it. Being public, other code can also change it.
     */
    public static boolean hasAdShowed = false;

    //广告请求开始时间
    private static final ArrayMap<String, Long> adReqTimeMap = new ArrayMap<>();
    //广告展示开始时间
    private static final ArrayMap<String, Long> adShowLastTimeMap = new ArrayMap<>();


    /**
     * 激励视频
     */
    public static void preLoadReward(final Context context, final int momentId) {
        // Preloading has no listener, so disabled ads or an empty ad id just return without
        // notice.
        if (!AdConfigUtils.isStartAd()) {
            return;
        }

        AdvertListBean advert = AdvertConfigManager.getInstance().getRewardAd();
        final String adId = advert.getAdvertId();
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        // Captured for the request reports in both callbacks; show reports instead look the
        // product up by ad id through getRewardProductId.
        final int productId = advert.getProductId();

        // 打印激励视频广告配置日志
        CheckingDebugLogger.logAdConfig(CheckingDebugLogger.AdType.REWARD, "adId", adId);
        CheckingDebugLogger.logAdConfig(CheckingDebugLogger.AdType.REWARD, "momentId", String.valueOf(momentId));
        CheckingDebugLogger.logAdConfig(CheckingDebugLogger.AdType.REWARD, "mode", "preLoad");
        CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.REWARD, CheckingDebugLogger.LifecycleEvent.PRE_LOADED, adId, "开始预加载激励视频");

        // Request start time per ad id, which the callbacks subtract: put at 1000 ms and onLoaded
        // at 1350 ms logs 350 ms. A later request for the same id overwrites the value even if an
        // earlier one has not finished.
        adReqTimeMap.put(adId, System.currentTimeMillis());

        AdServiceBridge.loadRewardAd(context, adId, new AdServiceBridge.SimpleAdCallback() {
            @Override
            public void onLoaded() {
                // Reads the start stored just before loadRewardAd; the same map is handed to
                // getRequestInterval for the report.
                long timeInterval = System.currentTimeMillis() - adReqTimeMap.get(adId);

                // 打印性能指标
                CheckingDebugLogger.logAdMetric(CheckingDebugLogger.AdType.REWARD, adId, "预加载耗时", timeInterval);
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.REWARD, CheckingDebugLogger.LifecycleEvent.LOAD_SUCCESS, adId, "激励视频预加载成功");
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.REWARD, CheckingDebugLogger.LifecycleEvent.CACHED, adId, "激励视频已缓存");

                // First argument 1 marks a successful request and 0 a failed one, paired with an
                // empty or described error text.
                AdReportManager.reportRequest(1, AdReportManager.getRequestInterval(adReqTimeMap, adId),
                        productId, momentId, "", 1);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // errorMsg from the bridge is not used; the description is built from the code
                // alone.
                String errorInfo = ErrorUtils.getErrorDescription(errorCode);

                // 打印错误日志
                CheckingDebugLogger.logAdError(CheckingDebugLogger.AdType.REWARD, adId, "激励视频预加载失败: " + errorInfo, errorCode);
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.REWARD, CheckingDebugLogger.LifecycleEvent.LOAD_FAILED, adId, errorInfo);

                AdReportManager.reportRequest(0, AdReportManager.getRequestInterval(adReqTimeMap, adId),
                        productId, momentId, errorInfo, 1);
            }
        });
    }

    /**
     * Base class with empty bodies, so callers override only the events they need; every call site
     * here checks the listener for null first.
     */
    public static class RewardAdListener {
        public void onRewardedLoadEnd(String posId) {
        }


        public void onRewardedLoaded(String posId) {
        }

        public void onRewarded(String type, int num) {
        }

         public void onRewardAdClosed() {
        }

        public void onRewardAdOpened() {
        }

        public void onRewardAdFailedToLoad(int code) {
        }

        public void onRewardAdShowEnd() {
        }
    }

    /**
     * 激励视频
     */
    public static void loadReward(final Context context, final int momentId, final RewardAdListener listener) {
        // Unlike preloading, this respects hasAdShowed. Both early exits send an empty posId to
        // onRewardedLoadEnd before failing with -1.
        if (!AdConfigUtils.isStartAd() || hasAdShowed) {
            if (listener != null) {
                listener.onRewardedLoadEnd("");
                listener.onRewardAdFailedToLoad(-1);
            }
            return;
        }
        AdvertListBean advert = AdvertConfigManager.getInstance().getRewardAd();
        final String adId = advert.getAdvertId();
        if (TextUtils.isEmpty(adId)) {
            CheckingDebugLogger.logAdError(CheckingDebugLogger.AdType.REWARD, "广告ID为空", -1);
            if (listener != null) {
                listener.onRewardedLoadEnd("");
                listener.onRewardAdFailedToLoad(-1);
            }
            return;
        }

        // 检查广告是否已缓存
        if (AdServiceBridge.isAdReady(adId)) {
            CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.REWARD, CheckingDebugLogger.LifecycleEvent.CACHED, adId, "从缓存获取激励视频");
            if (listener != null) {
                listener.onRewardedLoadEnd(adId);
                listener.onRewardedLoaded(adId);
            }
            return;
        }

        final int productId = advert.getProductId();

        // 打印激励视频广告配置日志
        CheckingDebugLogger.logAdConfig(CheckingDebugLogger.AdType.REWARD, "adId", adId);
        CheckingDebugLogger.logAdConfig(CheckingDebugLogger.AdType.REWARD, "momentId", String.valueOf(momentId));
        // The 5 is only logged; no timeout is passed to loadRewardAd.
        CheckingDebugLogger.logAdConfig(CheckingDebugLogger.AdType.REWARD, "timeout", String.valueOf(5));
        CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.REWARD, CheckingDebugLogger.LifecycleEvent.LOAD_START, adId, "开始加载激励视频");

        adReqTimeMap.put(adId, System.currentTimeMillis());

        // 第三方加载
        AdServiceBridge.loadRewardAd(context, adId, new AdServiceBridge.SimpleAdCallback() {
            @Override
            public void onLoaded() {
                long timeInterval = System.currentTimeMillis() - adReqTimeMap.get(adId);

                // 打印性能指标
                CheckingDebugLogger.logAdMetric(CheckingDebugLogger.AdType.REWARD, adId, "加载耗时", timeInterval);
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.REWARD, CheckingDebugLogger.LifecycleEvent.LOAD_SUCCESS, adId, "激励视频加载成功");
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.REWARD, CheckingDebugLogger.LifecycleEvent.CACHED, adId, "激励视频已缓存");

                AdReportManager.reportRequest(1, AdReportManager.getRequestInterval(adReqTimeMap, adId),
                        productId, momentId, "", 1);

                // Success order is onRewardedLoadEnd, then onRewardedLoaded, both with the ad id.
                if (listener != null) {
                    listener.onRewardedLoadEnd(adId);
                    listener.onRewardedLoaded(adId);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                String errorInfo = ErrorUtils.getErrorDescription(errorCode);

                // 打印错误日志
                CheckingDebugLogger.logAdError(CheckingDebugLogger.AdType.REWARD, adId, "激励视频加载失败: " + errorInfo, errorCode);
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.REWARD, CheckingDebugLogger.LifecycleEvent.LOAD_FAILED, adId, errorInfo);

                AdReportManager.reportRequest(0, AdReportManager.getRequestInterval(adReqTimeMap, adId),
                        productId, momentId, errorInfo, 1);

                // Failure order differs from the early exits: failure code first, then load end
                // with the real id, then show end, so callers waiting on either end event are
                // released.
                if (listener != null) {
                    listener.onRewardAdFailedToLoad(errorCode);
                    listener.onRewardedLoadEnd(adId);
                    listener.onRewardAdShowEnd();
                }
            }
        });
    }


    /**
     * Logs the start of a checking flow; each exit below, here or inside showReward, logs its end
     * with a success flag.
     */
    public static void loadShowReward(final Activity activity, final int momentId, final RewardAdListener listener) {
        CheckingDebugLogger.logCheckingFlowStart("激励视频广告");

        // Early failures here call only onRewardAdFailedToLoad(-1), without the load-end or
        // show-end callbacks that loadReward and showReward send.
        if (!AdConfigUtils.isStartAd() || hasAdShowed) {
            CheckingDebugLogger.logAdError(CheckingDebugLogger.AdType.REWARD, "广告未启用或已展示", -1);
            CheckingDebugLogger.logCheckingFlowEnd("激励视频广告", false);
            if (listener != null) {
                listener.onRewardAdFailedToLoad(-1);
            }
            return;
        }
        AdvertListBean advert = AdvertConfigManager.getInstance().getRewardAd();
        final String adId = advert.getAdvertId();
        if (TextUtils.isEmpty(adId)) {
            CheckingDebugLogger.logAdError(CheckingDebugLogger.AdType.REWARD, "广告ID为空", -1);
            CheckingDebugLogger.logCheckingFlowEnd("激励视频广告", false);
            if (listener != null) {
                listener.onRewardAdFailedToLoad(-1);
            }
            return;
        }
        final int productId = advert.getProductId();

        // 打印激励视频广告配置日志
        CheckingDebugLogger.logAdConfig(CheckingDebugLogger.AdType.REWARD, "adId", adId);
        CheckingDebugLogger.logAdConfig(CheckingDebugLogger.AdType.REWARD, "momentId", String.valueOf(momentId));
        CheckingDebugLogger.logAdConfig(CheckingDebugLogger.AdType.REWARD, "timeout", String.valueOf(5));
        CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.REWARD, CheckingDebugLogger.LifecycleEvent.LOAD_START, adId, "开始加载并展示激励视频");

        // 检查广告是否已缓存
        if (AdServiceBridge.isAdReady(adId)) {
            CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.REWARD, CheckingDebugLogger.LifecycleEvent.CACHED, adId, "从缓存获取激励视频并展示");
            showReward(activity, adId, momentId, listener);
            return;
        }

        adReqTimeMap.put(adId, System.currentTimeMillis());

        AdServiceBridge.loadRewardAd(activity, adId, new AdServiceBridge.SimpleAdCallback() {
            @Override
            public void onLoaded() {
                long timeInterval = System.currentTimeMillis() - adReqTimeMap.get(adId);

                // 打印性能指标
                CheckingDebugLogger.logAdMetric(CheckingDebugLogger.AdType.REWARD, adId, "加载耗时", timeInterval);
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.REWARD, CheckingDebugLogger.LifecycleEvent.LOAD_SUCCESS, adId, "激励视频加载成功，准备展示");

                AdReportManager.reportRequest(1, AdReportManager.getRequestInterval(adReqTimeMap, adId),
                        productId, momentId, "", 1);

                // showReward checks hasAdShowed and isAdReady again, so a state change between
                // load and show still ends in a failure callback.
                showReward(activity, adId, momentId, listener);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Cleared even though only the load failed, so a later call is not refused.
                hasAdShowed = false;

                String errorInfo = ErrorUtils.getErrorDescription(errorCode);

                // 打印错误日志
                CheckingDebugLogger.logAdError(CheckingDebugLogger.AdType.REWARD, adId, "激励视频加载失败: " + errorInfo, errorCode);
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.REWARD, CheckingDebugLogger.LifecycleEvent.LOAD_FAILED, adId, errorInfo);
                CheckingDebugLogger.logCheckingFlowEnd("激励视频广告", false);

                AdReportManager.reportRequest(0, AdReportManager.getRequestInterval(adReqTimeMap, adId),
                        productId, momentId, errorInfo, 1);

                if (listener != null) {
                    listener.onRewardAdFailedToLoad(errorCode);
                    listener.onRewardAdShowEnd();
                }
            }
        });
    }


    /**
     * Form with no listener; failures are then only logged and reported.
     */
    public static void showReward(final Activity activity, final String adId, final int momentId) {
        showReward(activity, adId, momentId, null);
    }

    public static void showReward(final Activity activity, final String adId, final int momentId, final RewardAdListener listener) {
        // Guard failures send show end before the failure code, the reverse of the order used in
        // onError below.
        if (!AdConfigUtils.isStartAd() || hasAdShowed) {
            CheckingDebugLogger.logAdError(CheckingDebugLogger.AdType.REWARD, adId, "广告未启用或已展示", -1);
            CheckingDebugLogger.logCheckingFlowEnd("激励视频广告", false);
            if (listener != null) {
                listener.onRewardAdShowEnd();
                listener.onRewardAdFailedToLoad(-1);
            }
            return;
        }

        // 检查广告是否已准备好
        if (!AdServiceBridge.isAdReady(adId)) {
            CheckingDebugLogger.logAdError(CheckingDebugLogger.AdType.REWARD, adId, "激励视频未加载或已失效", -1);
            CheckingDebugLogger.logCheckingFlowEnd("激励视频广告", false);
            if (listener != null) {
                listener.onRewardAdShowEnd();
                listener.onRewardAdFailedToLoad(-1);
            }
            return;
        }

        CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.REWARD, CheckingDebugLogger.LifecycleEvent.SHOW_START, adId, "开始展示激励视频");

        // Passes the time of the previous successful show for this id, which is null before the
        // first one.
        AdReportManager.reportPreShow(adShowLastTimeMap.get(adId), AdReportManager.getRewardProductId(adId), momentId, "");

        AdServiceBridge.showRewardAd(activity, adId, new AdServiceBridge.SimpleAdCallback() {
            // Per-show flag that tells onClosed whether onShown arrived first.
            boolean isShowed = false;

            @Override
            public void onShown() {
                // From here loadReward, loadShowReward and showReward are refused until onClosed
                // or onError clears the flag.
                hasAdShowed = true;
                isShowed = true;

                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.REWARD, CheckingDebugLogger.LifecycleEvent.SHOW_SUCCESS, adId, "激励视频展示成功");
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.REWARD, CheckingDebugLogger.LifecycleEvent.IMPRESSION, adId, "激励视频曝光");

                // Reported before the map update below, so it also carries the previous show time;
                // a show at time T makes the next show's reports carry T.
                AdReportManager.reportShow(adShowLastTimeMap.get(adId), AdReportManager.getRewardProductId(adId), momentId, "");

                if (listener != null) {
                    listener.onRewardAdOpened();
                }
                adShowLastTimeMap.put(adId, System.currentTimeMillis());
            }

            @Override
            public void onReward(String type, int amount) {
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.REWARD, CheckingDebugLogger.LifecycleEvent.REWARDED, adId, "获得奖励: " + type + " x " + amount);
                if (listener != null) {
                    listener.onRewarded(type, amount);
                }
            }

            @Override
            public void onClosed() {
                // Cleared before the listener runs, so a new load or show started from
                // onRewardAdClosed or onRewardAdShowEnd is not refused.
                hasAdShowed = false;

                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.REWARD, CheckingDebugLogger.LifecycleEvent.CLOSED, adId, "激励视频已关闭");
                CheckingDebugLogger.logCheckingFlowEnd("激励视频广告", isShowed);

                if (listener != null) {
                    listener.onRewardAdClosed();
                    listener.onRewardAdShowEnd();
                }
                // Refills the bridge cache with the activity as context so the next loadReward or
                // loadShowReward can take the cached path.
                preLoadReward(activity, momentId);

                // A close without a prior onShown counts as a show failure with an unknown-reason
                // text.
                if (!isShowed) {
                    CheckingDebugLogger.logAdError(CheckingDebugLogger.AdType.REWARD, adId, "激励视频未展示即关闭: 未知原因", -1);

                    AdReportManager.reportShowFail(adShowLastTimeMap.get(adId), AdReportManager.getRewardProductId(adId), momentId, "未知原因", 1);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Resets both flags so the caller may retry at once.
                hasAdShowed = false;
                isShowed = false;

                String errorInfo = ErrorUtils.getErrorDescription(errorCode);

                // 打印错误日志
                CheckingDebugLogger.logAdError(CheckingDebugLogger.AdType.REWARD, adId, "激励视频展示失败: " + errorInfo, errorCode);
                CheckingDebugLogger.logAdLifecycle(CheckingDebugLogger.AdType.REWARD, CheckingDebugLogger.LifecycleEvent.SHOW_FAILED, adId, errorInfo);
                CheckingDebugLogger.logCheckingFlowEnd("激励视频广告", false);

                if (listener != null) {
                    listener.onRewardAdFailedToLoad(errorCode);
                    listener.onRewardAdShowEnd();
                }
                // Unlike onClosed, this passes the raw error code, and no preload follows an
                // error.
                AdReportManager.reportShowFail(adShowLastTimeMap.get(adId), AdReportManager.getRewardProductId(adId), momentId, errorCode, 1);
            }
        });
    }
}
