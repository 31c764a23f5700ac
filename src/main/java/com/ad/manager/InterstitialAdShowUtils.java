/*
 * Decides from the advert config's start and end flags whether an interstitial may run, then hands
 * loading or showing to InterstitialAdManager. The placement number sent depends only on whether
 * status equals TYPE_GAME_START. When ads are off, each method calls the listener itself so the
 * caller's flow still completes. All three methods use the same gate. A status that is neither
 * start nor end passes both flag clauses, so it only needs a non-null config, and it gets the
 * non-start placement.
 */
package com.ad.manager;

import android.app.Activity;

import com.ad.sdk.ad.InterstitialAdManager;
import com.cocos.game.utils.AdConfigUtils;

/**
 * 插屏广告加载和显示工具类
 */
public class InterstitialAdShowUtils {
    private static final String TAG = "InterstitialAdShowUtils";



    /**
     * 显示插屏广告
     * @param activity Activity
     * @param status 游戏状态（0 开始，1 结束）
     * @param pageName 广告页面名称
     * @param interstitialAdListener 广告监听
     */
    public static void showGameStatusInterstitial(Activity activity, int status, String pageName, InterstitialAdManager.InterstitialAdListener interstitialAdListener){
         // 检查广告是否开启
        if(AdConfigUtils.getAdvertConfig() != null &&
                (status != AdGameStartEndManager.TYPE_GAME_START || AdConfigUtils.getAdvertConfig().isPlayInterstitial()) &&
                        (status != AdGameStartEndManager.TYPE_GAME_END || AdConfigUtils.getAdvertConfig().isEndInterstitial())) {
            // 显示插屏广告
            InterstitialAdManager.showInterstitial(activity, status == AdGameStartEndManager.TYPE_GAME_START ? 1009 : 1013, pageName, interstitialAdListener);

        } else {
            // Disabled show path, for example status TYPE_GAME_END with isEndInterstitial() false.
            // Only onAdShowEnd fires, so a caller waiting to continue after the ad resumes at
            // once. A null listener means nothing is signalled.
            if (interstitialAdListener != null) {
                interstitialAdListener.onAdShowEnd();
            }

        }
    }

    /**
     * 加载插屏广告
     * @param activity Activity
     * @param status 游戏状态（0 开始，1 结束）
     * @param interstitialAdListener 广告监听
     */
    public static void loadGameStatusInterstitial(Activity activity, int status, InterstitialAdManager.InterstitialAdListener interstitialAdListener){
        // 检查广告是否开启
        if(AdConfigUtils.getAdvertConfig() != null &&
                (status != AdGameStartEndManager.TYPE_GAME_START || AdConfigUtils.getAdvertConfig().isPlayInterstitial()) &&
                        (status != AdGameStartEndManager.TYPE_GAME_END || AdConfigUtils.getAdvertConfig().isEndInterstitial())) {
            // 加载插屏广告
            InterstitialAdManager.loadInterstitial(activity, status == AdGameStartEndManager.TYPE_GAME_START ? 1009 : 1013, interstitialAdListener);

        } else {
            // Disabled load path: it reports failure with code -1, then load end with an empty
            // string, then show end, in that order. A listener waiting on either load completion
            // or show completion is therefore released.
            if (interstitialAdListener != null) {
                interstitialAdListener.onAdFailed(-1);
                interstitialAdListener.onLoadEnd("");
                interstitialAdListener.onAdShowEnd();
            }

        }
    }

    /**
     * 加载并显示插屏广告
     * @param activity Activity
     * @param status 游戏状态（0 开始，1 结束）
     * @param interstitialAdListener 广告监听
     */
    public static void loadShowGameStatusInterstitial(Activity activity, int status, InterstitialAdManager.InterstitialAdListener interstitialAdListener){
        // 检查广告是否开启
        if(AdConfigUtils.getAdvertConfig() != null &&
                (status != AdGameStartEndManager.TYPE_GAME_START || AdConfigUtils.getAdvertConfig().isPlayInterstitial()) &&
                        (status != AdGameStartEndManager.TYPE_GAME_END || AdConfigUtils.getAdvertConfig().isEndInterstitial())) {
            // 加载并显示插屏广告
            InterstitialAdManager.loadShowInterstitial(activity, status == AdGameStartEndManager.TYPE_GAME_START ? 1009 : 1013, interstitialAdListener);

        } else {
            // Same three callbacks, in the same order, as the disabled load path, because this
            // call would otherwise have both loaded and shown.
            if (interstitialAdListener != null) {
                interstitialAdListener.onAdFailed(-1);
                interstitialAdListener.onLoadEnd("");
                interstitialAdListener.onAdShowEnd();
            }

        }
    }
}
