/*
 * Shows monetization ads at two points in a game, start and end, using static state shared by
 * every caller. gameStartShowAd either shows once right away or hands showAd to the shared timer,
 * and gameEndShowAd stops that timer and shows an end ad unless the cooldown since the last one
 * has not passed. showAd drops start requests while a start ad is marked as showing, then
 * showMonetizeAd runs one of two load-and-show chains, picked by AdConfigUtils.isClickCleanAd. The
 * listeners in those chains set the busy flags and the last end-ad time on open or impression, and
 * clear the flags on close or failure.
 */
package com.ad.manager;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.ad.sdk.ad.InterstitialAdManager;
import com.ad.sdk.ad.RewardAdManager;
import com.cocos.game.utils.AdConfigUtils;
import com.cocos.game.utils.AdReturnHelper;
import com.cocos.game.utils.TimerUtils;

import java.util.concurrent.atomic.AtomicReference;

public class AdGameStartEndManager {


    private static final String TAG = AdGameStartEndManager.class.getSimpleName();
    /**
     * One static timer, so gameEndShowAd can stop the same timer that gameStartShowAd armed.
     */
    private static final TimerUtils timerUtils = new TimerUtils();

    public static final int TYPE_GAME_START = 0;
    public static final int TYPE_GAME_END = 1;

    /**
     * Busy flags for start ads only; while any of them is true, showAd ignores start requests, so
     * a timer tick during a visible ad does nothing.
     */
    private static boolean gameStartNativeShow = false;
    private static boolean gameStartRewardShow = false;
    private static boolean gameStartInterstitialShow = false;

    /**
     * Wall-clock millis of the last end ad that opened or made an impression; 0 means none yet,
     * and that turns off the cooldown check.
     */
    private static long lastGameEndShowTime = 0;

    /**
     * Returns at once when ads are off; with no common config it makes a single immediate attempt
     * instead of arming the timer.
     */
    public static void gameStartShowAd() {
        if (!AdConfigUtils.isStartAd()) return;

        if (AdConfigUtils.getCommonConfig() != null) {
            // Delay before the first timed attempt, built from the config's template first-start
            // and first-end values.
            long templateFirstDelay = Utils.getRandLong(AdConfigUtils.getCommonConfig().getTemplateFirstStart(),
                    AdConfigUtils.getCommonConfig().getTemplateFirstEnd());
            long templateLoopFirst = 0;
            long templateLoopIntervalTime = 0;
            // Unless template status is on, both loop values reach createTimer as 0.
            if (AdConfigUtils.getCommonConfig().isTemplateStatus()) {
                templateLoopFirst = AdConfigUtils.getCommonConfig().getTemplateLoopStart();
                templateLoopIntervalTime = AdConfigUtils.getCommonConfig().getTemplateLoopEnd();
            }
            Log.d(TAG, "gameStartShowAd: " + templateLoopFirst + " " + templateLoopIntervalTime + " " + templateFirstDelay);
            // Each timer tick goes back through showAd, so the busy flags filter out repeats.
            timerUtils.createTimer(() -> showAd(TYPE_GAME_START), templateFirstDelay, templateLoopFirst, templateLoopIntervalTime);

        } else {
            showAd(TYPE_GAME_START);
        }
    }

    public static void gameEndShowAd() {
        // Runs before the isStartAd check, so ending a game cancels pending start ads even when
        // ads are disabled.
        timerUtils.stopTimer();
        if (!AdConfigUtils.isStartAd()) return;

        // Skip if the last game-end ad was shown within the configured interval
        if (AdConfigUtils.getCommonConfig() != null) {
            // Example: interval 60000, last shown at 100000; at now 150000 the gap is 50000, so it
            // returns; at 160000 the gap equals the interval and it still returns; at 160001 the
            // ad is shown.
            if (lastGameEndShowTime > 0 && System.currentTimeMillis() - lastGameEndShowTime <= AdConfigUtils.getCommonConfig().getEndLoadAdIntervalTime()) {
                return;
            }
        }
        showAd(TYPE_GAME_END);
    }

    private static void showAd(int gameType) {
        // End requests skip this guard; only the cooldown in gameEndShowAd limits them.
        if (gameType == TYPE_GAME_START) {
            if (gameStartNativeShow || gameStartInterstitialShow || gameStartRewardShow) {
                Log.d(TAG, "showAd: return " + gameType + " " + gameStartNativeShow + " " + gameStartInterstitialShow + " " + gameStartRewardShow);
                return;
            }
        }

        // The activity current at call time is used for the UI thread and for every load and show
        // call below.
        Activity activity = ActivityUtils.getCurrentActivity();

        showMonetizeAd(activity, gameType);

    }


    private static void showMonetizeAd(Activity activity, final int gameType) {
        if (AdConfigUtils.isClickCleanAd()) {
            // This chain runs on the UI thread; the else branch starts its loader on the calling
            // thread.
            activity.runOnUiThread(() -> {


                AtomicReference<View> nativeView = new AtomicReference<>();
                // Holders that let the nested listeners pass loaded ad ids to one another.
                AtomicReference<String> interstitialAdId = new AtomicReference<>();
                AtomicReference<String> rewardAdId = new AtomicReference<>();

                InterstitialAdShowUtils.loadGameStatusInterstitial(activity, gameType, new InterstitialAdManager.InterstitialAdListener() {
                    @Override
                    public void onAdFailed(int code) {
                        if (gameType == TYPE_GAME_START) {
                            gameStartInterstitialShow = false;
                        }
                    }


                    @Override
                    public void onLoadEnd(String resultAdId) {
                        interstitialAdId.set(resultAdId);

                        // The reward load starts only from the interstitial's onLoadEnd, so it
                        // never begins unless that callback fires.
                        RewardAdShowUtils.loadGameStatusReward(activity, gameType, new RewardAdManager.RewardAdListener() {
                            @Override
                            public void onRewardAdFailedToLoad(int code) {
                                if (gameType == TYPE_GAME_START) {
                                    gameStartRewardShow = false;
                                }
                            }

                            @Override
                            public void onRewardedLoadEnd(String resultADId) {
                                rewardAdId.set(resultADId);

                                // Both ads are loaded before either is shown; the interstitial is
                                // shown first if its id is non-empty, then the reward right after
                                // if its id is too.
                                String adId = interstitialAdId.get();
                                if (adId != null && !adId.isEmpty()) {
                                    InterstitialAdShowUtils.showGameStatusInterstitial(activity, gameType, adId, new InterstitialAdManager.InterstitialAdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            // Closing the interstitial clears all three start
                                            // flags, which lets the next timer tick show again.
                                            if (gameType == TYPE_GAME_START) {
                                                gameStartInterstitialShow = false;
                                                gameStartRewardShow = false;
                                                gameStartNativeShow = false;
                                            }
                                        }

                                        @Override
                                        public void onAdImpression() {
                                            if (gameType == TYPE_GAME_START) {
                                                gameStartInterstitialShow = true;
                                            } else {
                                                // For end ads the impression time starts the
                                                // cooldown checked in gameEndShowAd.
                                                lastGameEndShowTime = System.currentTimeMillis();
                                            }
                                        }
                                    });
                                }

                                String adId2 = rewardAdId.get();
                                if (adId2 != null && !adId2.isEmpty()) {
                                    RewardAdShowUtils.showGameStatusReward(activity, gameType, adId2, new RewardAdManager.RewardAdListener() {
                                        @Override
                                        public void onRewardAdClosed() {
                                            // Hides a stored native view if there is one.
                                            if (nativeView.get() != null) {
                                                View adView = nativeView.get();
                                                adView.setVisibility(View.GONE);
                                            }
                                            if (gameType == TYPE_GAME_START) {
                                                gameStartInterstitialShow = false;
                                                gameStartRewardShow = false;
                                                gameStartNativeShow = false;
                                            }
                                            // Called on every reward close, for start and for end
                                            // ads.
                                            AdReturnHelper.scheduleReturnAdClose();
                                        }

                                        @Override
                                        public void onRewardAdOpened() {
                                            if (gameType == TYPE_GAME_START) {
                                                gameStartRewardShow = true;
                                            } else {
                                                lastGameEndShowTime = System.currentTimeMillis();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            });
        } else {
            // Reward first; the interstitial is requested only from onRewardAdShowEnd, so the two
            // never load at the same time in this branch.
            RewardAdShowUtils.loadShowGameStatusReward(activity, gameType, new RewardAdManager.RewardAdListener() {
                @Override
                public void onRewardAdFailedToLoad(int code) {
                    if (gameType == TYPE_GAME_START) {
                        gameStartRewardShow = false;
                    }
                }

                @Override
                public void onRewardAdClosed() {
                    if (gameType == TYPE_GAME_START) {
                        // Only the reward flag is cleared here; the interstitial listener manages
                        // its own flag.
                        gameStartRewardShow = false;
                    }
                }

                @Override
                public void onRewardAdOpened() {
                    // Opening a reward either starts the end-ad cooldown or marks a start ad as
                    // busy, depending on gameType.
                    if (gameType == TYPE_GAME_END) {
                        lastGameEndShowTime = System.currentTimeMillis();
                    } else {
                        gameStartRewardShow = true;
                    }
                }

                @Override
                public void onRewardAdShowEnd() {
                    InterstitialAdShowUtils.loadShowGameStatusInterstitial(activity, gameType, new InterstitialAdManager.InterstitialAdListener() {
                        @Override
                        public void onAdFailed(int code) {
                            if (gameType == TYPE_GAME_START) {
                                gameStartInterstitialShow = false;
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            if (gameType == TYPE_GAME_START) {
                                gameStartInterstitialShow = false;
                            }
                        }

                        @Override
                        public void onAdImpression() {
                            // Like the reward case, an end impression restarts the cooldown and a
                            // start impression marks the interstitial as busy.
                            if (gameType == TYPE_GAME_END) {
                                lastGameEndShowTime = System.currentTimeMillis();
                            } else {
                                gameStartInterstitialShow = true;
                            }
                        }

                        @Override
                        public void onAdShowEnd() {

                        }
                    });
                }
            });
        }
    }


    /**
     * Gives other code the shared timer, so it can be stopped or reused outside this class.
     */
    public static TimerUtils getTimerUtils() {
        return timerUtils;
    }

}
