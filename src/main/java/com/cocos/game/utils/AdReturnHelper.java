/*
 * Waits 500 ms on the main thread, then finishes whatever activity is in front, unless it is
 * MainActivity.
 */
package com.cocos.game.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ad.manager.ActivityUtils;
import com.cocos.game.MainActivity;

/**
 * 激励视频关闭后，用户回到的上一个广告页面稍后自动关闭，回到游戏。
 */
public class AdReturnHelper {

    private static final long RETURN_AD_CLOSE_DELAY_MS = 500;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void scheduleReturnAdClose() {
        HANDLER.postDelayed(() -> {
            // Read when the delay expires, not when scheduled, so the activity resumed last is the
            // one finished; it is null when none is tracked.
            Activity front = ActivityUtils.getCurrentActivity();
            if (front != null && !(front instanceof MainActivity)) {
                front.finish();
            }
        }, RETURN_AD_CLOSE_DELAY_MS);
    }
}
