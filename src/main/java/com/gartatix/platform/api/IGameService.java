/*
 * Hooks that MainActivity forwards to a channel; onCreate and onBackPressed must be implemented,
 * while resume, pause and destroy default to returning false.
 */
package com.gartatix.platform.api;

import android.app.Activity;
import android.os.Bundle;

/**
 * 渠道在游戏界面上的服务。onBackPressed 返回 true 表示返回键已被处理。
 */
public interface IGameService {

    boolean onCreate(Activity activity, Bundle savedInstanceState);

    /**
     * MainActivity runs the default back action only when this returns false.
     */
    boolean onBackPressed(Activity activity);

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
