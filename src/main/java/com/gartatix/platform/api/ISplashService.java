/*
 * Splash lifecycle hooks for a channel, where each one returns whether the channel handled that
 * step.
 */
package com.gartatix.platform.api;

import android.app.Activity;
import android.os.Bundle;

/**
 * 渠道闪屏服务。onCreate 返回 true 表示由渠道接管闪屏与跳转。
 */
public interface ISplashService {

    boolean onCreate(Activity activity, Bundle savedInstanceState);

    /**
     * Only onCreate is abstract, and resume, pause and destroy default to false, so a channel that
     * overrides nothing else leaves those steps to the host.
     */
    default boolean onResume(Activity activity) {
        return false;
    }

    default boolean onPause(Activity activity) {
        return false;
    }

    default boolean onDestroy(Activity activity) {
        return false;
    }
}
