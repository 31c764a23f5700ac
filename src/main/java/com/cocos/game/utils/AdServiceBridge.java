/*
 * Routes the game's ad requests to whichever IAdService the registered platform exposes, and turns
 * each platform AdCallback into the simpler SimpleAdCallback or NativeAdCallback hooks. Every
 * public method first looks up the service through getAdService, which asks PlatformRegistry again
 * on each call, so the bridge keeps no state of its own. When no service is available, methods
 * that take a callback report error code -1 at once. The banner, readiness and destroy calls
 * instead do nothing or return false. Reward and interstitial ads are loaded before they are
 * shown, and loadAndShowRewardAd chains those two steps for rewarded video.
 */
package com.cocos.game.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.gartatix.platform.api.IAdService;
import com.gartatix.platform.api.IPlatformService;
import com.gartatix.platform.api.PlatformException;
import com.gartatix.platform.api.PlatformRegistry;
import com.gartatix.platform.api.model.AdCallback;
import com.gartatix.platform.api.model.BannerSize;
import com.gartatix.platform.api.model.NativeAdData;
import com.gartatix.platform.api.model.Reward;

/**
 * IAdService 桥接层
 * 封装厂商服务，提供简化的接口
 */
public class AdServiceBridge {
    private static final String TAG = "AdServiceBridge";

    /**
     * 简单的广告回调接口
     */
    public static class SimpleAdCallback {
        /**
         * Every hook defaults to a no-op, so callers override only the events they need. Each
         * wrapper below forwards only some events, so some hooks never fire for a given ad kind;
         * for example, onReward is called only by the rewarded-video paths.
         */
        public void onLoaded() {}
        public void onShown() {}
        public void onClosed() {}
        public void onReward(String type, int amount) {}
        public void onError(int errorCode, String errorMessage) {}
    }

    /**
     * Native广告回调接口
     */
    public static class NativeAdCallback extends SimpleAdCallback {
        /**
         * Adds the native-specific success hook, which receives the platform's NativeAdData
         * object.
         */
        public void onNativeAdLoaded(NativeAdData adData) {}
    }

    /**
     * 获取广告服务
     */
    public static IAdService getAdService() {
        // The registry is queried on every call rather than cached here, so the result reflects
        // whatever it holds at that moment.
        IPlatformService platform = PlatformRegistry.getInstance().getPlatform();
        if (platform == null) {
            Log.e(TAG, "Platform not registered");
            return null;
        }
        // This may still be null if the platform returns no ad service; every caller below treats
        // that the same as having no platform.
        return platform.getAdService();
    }

    /**
     * 加载激励视频广告
     */
    public static void loadRewardAd(Context context, String adUnitId, SimpleAdCallback callback) {
        IAdService adService = getAdService();
        // A missing service is reported synchronously with the local code -1 and no platform call
        // is made. Platform failures instead carry the code taken from PlatformException.
        if (adService == null) {
            if (callback != null) {
                callback.onError(-1, "Ad service not available");
            }
            return;
        }

        // The anonymous callback captures adUnitId and callback, so every later event of this load
        // is logged and forwarded with the same id.
        adService.loadRewardAd(context, adUnitId, new AdCallback<Reward>() {
            @Override
            public void onAdLoaded(Reward reward) {
                // The Reward object delivered on load is dropped; the caller only learns that
                // loading finished, and reward type and amount arrive later through onReward.
                Log.i(TAG, "Reward ad loaded: " + adUnitId);
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onAdShown() {
                Log.i(TAG, "Reward ad shown: " + adUnitId);
                if (callback != null) {
                    callback.onShown();
                }
            }

            @Override
            public void onAdClosed() {
                Log.i(TAG, "Reward ad closed: " + adUnitId);
                if (callback != null) {
                    callback.onClosed();
                }
            }

            @Override
            public void onAdReward(Reward reward) {
                Log.i(TAG, "Reward earned: " + reward.getType() + " x " + reward.getAmount());
                if (callback != null) {
                    callback.onReward(reward.getType(), reward.getAmount());
                }
            }

            @Override
            public void onAdFailed(PlatformException e) {
                Log.e(TAG, "Reward ad failed: " + e.getMessage());
                if (callback != null) {
                    callback.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * 显示激励视频广告
     */
    public static void showRewardAd(Activity activity, String adUnitId, SimpleAdCallback callback) {
        IAdService adService = getAdService();
        if (adService == null) {
            if (callback != null) {
                callback.onError(-1, "Ad service not available");
            }
            return;
        }

        // Show-phase events go to the callback passed here, which may be a different object from
        // the one used when loading.
        adService.showRewardAd(activity, adUnitId, new AdCallback<Reward>() {
            @Override
            public void onAdShown() {
                Log.i(TAG, "Reward ad shown: " + adUnitId);
                if (callback != null) {
                    callback.onShown();
                }
            }

            @Override
            public void onAdReward(Reward reward) {
                Log.i(TAG, "Reward earned: " + reward.getType() + " x " + reward.getAmount());
                if (callback != null) {
                    callback.onReward(reward.getType(), reward.getAmount());
                }
            }

            @Override
            public void onAdClosed() {
                Log.i(TAG, "Reward ad closed: " + adUnitId);
                if (callback != null) {
                    callback.onClosed();
                }
            }

            @Override
            public void onAdFailed(PlatformException e) {
                Log.e(TAG, "Reward ad show failed: " + e.getMessage());
                if (callback != null) {
                    callback.onError(e.getErrorCode(), e.getMessage());
                }
            }

            @Override
            public void onAdLoaded(Reward data) {
                // 已经在loadRewardAd中处理
            }
        });
    }

    /**
     * 加载并显示激励视频广告（组合操作）
     */
    public static void loadAndShowRewardAd(Activity activity, String adUnitId, SimpleAdCallback callback) {
        // The load step uses a private adapter that overrides only onLoaded and onError. Shown,
        // closed and reward events raised while loading are therefore not passed on; the caller
        // gets them only from the show step, which receives the original callback.
        loadRewardAd(activity, adUnitId, new SimpleAdCallback() {
            @Override
            public void onLoaded() {
                // 加载成功后立即显示
                showRewardAd(activity, adUnitId, callback);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // A load failure ends the chain here and showRewardAd is never called. For
                // example, with no service the caller gets a single onError(-1, "Ad service not
                // available").
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 加载插屏广告
     */
    public static void loadInterstitialAd(Context context, String adUnitId, SimpleAdCallback callback) {
        IAdService adService = getAdService();
        if (adService == null) {
            if (callback != null) {
                callback.onError(-1, "Ad service not available");
            }
            return;
        }

        // Only load success and failure are forwarded. For interstitials, the shown and closed
        // events reach the caller only through showInterstitialAd.
        adService.loadInterstitialAd(context, adUnitId, new AdCallback<Void>() {
            @Override
            public void onAdLoaded(Void data) {
                Log.i(TAG, "Interstitial ad loaded: " + adUnitId);
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onAdFailed(PlatformException e) {
                Log.e(TAG, "Interstitial ad failed: " + e.getMessage());
                if (callback != null) {
                    callback.onError(e.getErrorCode(), e.getMessage());
                }
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdReward(Reward reward) {
            }

            @Override
            public void onAdShown() {
            }
        });
    }

    /**
     * 显示插屏广告
     */
    public static void showInterstitialAd(Activity activity, String adUnitId, SimpleAdCallback callback) {
        IAdService adService = getAdService();
        if (adService == null) {
            if (callback != null) {
                callback.onError(-1, "Ad service not available");
            }
            return;
        }

        adService.showInterstitialAd(activity, adUnitId, new AdCallback<Void>() {
            @Override
            public void onAdShown() {
                Log.i(TAG, "Interstitial ad shown: " + adUnitId);
                if (callback != null) {
                    callback.onShown();
                }
            }

            @Override
            public void onAdClosed() {
                Log.i(TAG, "Interstitial ad closed: " + adUnitId);
                if (callback != null) {
                    callback.onClosed();
                }
            }

            @Override
            public void onAdFailed(PlatformException e) {
                Log.e(TAG, "Interstitial ad show failed: " + e.getMessage());
                if (callback != null) {
                    callback.onError(e.getErrorCode(), e.getMessage());
                }
            }

            @Override
            public void onAdLoaded(Void data) {
            }

            @Override
            public void onAdReward(Reward reward) {
            }
        });
    }

    /**
     * 加载Banner广告
     */
    public static void loadBannerAd(Context context, String adUnitId, BannerSize size, SimpleAdCallback callback) {
        IAdService adService = getAdService();
        if (adService == null) {
            if (callback != null) {
                callback.onError(-1, "Ad service not available");
            }
            return;
        }

        // Unlike the interstitial loader, this one also forwards shown and closed events. This is
        // the only path by which the caller hears of them, since showBannerAd takes no callback.
        adService.loadBannerAd(context, adUnitId, size, new AdCallback<Void>() {
            @Override
            public void onAdLoaded(Void data) {
                Log.i(TAG, "Banner ad loaded: " + adUnitId);
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onAdFailed(PlatformException e) {
                Log.e(TAG, "Banner ad failed: " + e.getMessage());
                if (callback != null) {
                    callback.onError(e.getErrorCode(), e.getMessage());
                }
            }

            @Override
            public void onAdClosed() {
                if (callback != null) {
                    callback.onClosed();
                }
            }

            @Override
            public void onAdReward(Reward reward) {
            }

            @Override
            public void onAdShown() {
                if (callback != null) {
                    callback.onShown();
                }
            }
        });
    }

    /**
     * 显示Banner广告
     */
    public static void showBannerAd(Activity activity, ViewGroup container, String adUnitId) {
        // There is no callback here: the shown event reaches the callback given to loadBannerAd.
        // A missing service is only logged.
        IAdService adService = getAdService();
        if (adService == null) {
            Log.e(TAG, "Ad service not available");
            return;
        }

        adService.showBannerAd(activity, container, adUnitId);
    }

    /**
     * 隐藏Banner广告
     */
    public static void hideBannerAd() {
        // Without a service this returns silently, with no log line, unlike showBannerAd.
        IAdService adService = getAdService();
        if (adService == null) {
            return;
        }

        adService.hideBannerAd();
    }

    /**
     * 加载原生广告
     */
    public static void loadNativeAd(Context context, String adUnitId, NativeAdCallback callback) {
        IAdService adService = getAdService();
        if (adService == null) {
            if (callback != null) {
                callback.onError(-1, "Ad service not available");
            }
            return;
        }

        // The third argument is always null here, so callers of this bridge cannot supply a value
        // for it.
        adService.loadNativeAd(context, adUnitId, null, new AdCallback<NativeAdData>() {
            @Override
            public void onAdLoaded(NativeAdData data) {
                Log.i(TAG, "Native ad loaded: " + adUnitId);
                if (callback != null) {
                    // Loaded data goes only to onNativeAdLoaded; the inherited onLoaded hook is
                    // never called for native ads.
                    callback.onNativeAdLoaded(data);
                }
            }

            @Override
            public void onAdFailed(PlatformException e) {
                Log.e(TAG, "Native ad failed: " + e.getMessage());
                if (callback != null) {
                    callback.onError(e.getErrorCode(), e.getMessage());
                }
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdReward(Reward reward) {
            }

            @Override
            public void onAdShown() {
            }
        });
    }

    /**
     * 检查广告是否准备好
     */
    public static boolean isAdReady(String adUnitId) {
        IAdService adService = getAdService();
        if (adService == null) {
            // With no service, every ad unit counts as not ready, so callers can gate a show on
            // this check without testing for a platform first.
            return false;
        }
        return adService.isAdReady(adUnitId);
    }

    /**
     * 销毁广告资源
     */
    public static void destroyAd(String adUnitId) {
        IAdService adService = getAdService();
        if (adService == null) {
            return;
        }
        // Like hideBannerAd, this is a silent no-op when no service is available.
        adService.destroyAd(adUnitId);
    }
}
