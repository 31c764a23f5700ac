/*
 * Gates rewarded-video loading and showing on the advert config's start and end flags, then
 * delegates to RewardAdManager. The placement number is picked by whether status equals
 * TYPE_GAME_START, and any other status takes the second number. When the config is null or the
 * flag for this status is off, each method calls the listener directly. Which callbacks fire then
 * depends on the method: show fires only show end, load fires only the two load callbacks, and
 * load-and-show fires all three.
 */
package com.ad.manager;

import android.app.Activity;

import com.ad.sdk.ad.RewardAdManager;
import com.cocos.game.utils.AdConfigUtils;

public class RewardAdShowUtils {
    private static final String TAG = "RewardAdShowUtils";



    /**
     * 显示激励广告
     * @param activity Activity
     * @param status 游戏状态（0 开始，1 结束）
     * @param pageName 广告页面名称
     * @param rewardAdListener 广告监听
     */
    public static void showGameStatusReward(Activity activity, int status, String pageName, RewardAdManager.RewardAdListener rewardAdListener){
         // 检查广告是否开启
        if(AdConfigUtils.getAdvertConfig() != null &&
                (status != AdGameStartEndManager.TYPE_GAME_START || AdConfigUtils.getAdvertConfig().isPlayRewardedVideo()) &&
                        (status != AdGameStartEndManager.TYPE_GAME_END || AdConfigUtils.getAdvertConfig().isEndRewardedVideo())) {
            // 显示激励广告
            RewardAdManager.showReward(activity, pageName, status == AdGameStartEndManager.TYPE_GAME_START ? 1008 : 1012, rewardAdListener);

        } else {
            // Disabled show path: only onRewardAdShowEnd fires, so the caller continues as though
            // the ad had closed.
            if (rewardAdListener != null) {
                rewardAdListener.onRewardAdShowEnd();
            }

        }
    }

    /**
     * 加载激励广告
     * @param activity Activity
     * @param status 游戏状态（0 开始，1 结束）
     * @param rewardAdListener 广告监听
     */
    public static void loadGameStatusReward(Activity activity, int status, RewardAdManager.RewardAdListener rewardAdListener){
        // 检查广告是否开启
        if(AdConfigUtils.getAdvertConfig() != null &&
                (status != AdGameStartEndManager.TYPE_GAME_START || AdConfigUtils.getAdvertConfig().isPlayRewardedVideo()) &&
                        (status != AdGameStartEndManager.TYPE_GAME_END || AdConfigUtils.getAdvertConfig().isEndRewardedVideo())) {
            // 加载激励广告
            RewardAdManager.loadReward(activity, status == AdGameStartEndManager.TYPE_GAME_START ? 1008 : 1012, rewardAdListener);

        } else {
            // Disabled load path: it fires failure with -1 and then load end with an empty string,
            // but not show end, because nothing was going to be shown.
            if (rewardAdListener != null) {
                rewardAdListener.onRewardAdFailedToLoad(-1);
                rewardAdListener.onRewardedLoadEnd("");
            }

        }
    }

    /**
     * 加载并显示激励广告
     * @param activity Activity
     * @param status 游戏状态（0 开始，1 结束）
     * @param rewardAdListener 广告监听
     */
    public static void loadShowGameStatusReward(Activity activity, int status, RewardAdManager.RewardAdListener rewardAdListener){
        // 检查广告是否开启
        if(AdConfigUtils.getAdvertConfig() != null &&
                (status != AdGameStartEndManager.TYPE_GAME_START || AdConfigUtils.getAdvertConfig().isPlayRewardedVideo()) &&
                        (status != AdGameStartEndManager.TYPE_GAME_END || AdConfigUtils.getAdvertConfig().isEndRewardedVideo())) {
            // 加载并显示激励广告
            RewardAdManager.loadShowReward(activity, status == AdGameStartEndManager.TYPE_GAME_START ? 1008 : 1012, rewardAdListener);

        } else {
            // Disabled load-and-show path: it reports load failure and load end first, then show
            // end, so a caller waiting on either stage is released.
            if (rewardAdListener != null) {
                rewardAdListener.onRewardAdFailedToLoad(-1);
                rewardAdListener.onRewardedLoadEnd("");
                rewardAdListener.onRewardAdShowEnd();
            }

        }
    }
}
