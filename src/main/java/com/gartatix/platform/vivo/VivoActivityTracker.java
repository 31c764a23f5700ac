/*
 * Registers one process-wide set of Activity lifecycle callbacks on the Application, logging the
 * creation, resume, pause and destruction of each Activity by its simple class name. A static
 * AtomicBoolean guards init, so repeated or concurrent calls register only once. Started, stopped
 * and save-state events are ignored.
 */
package com.gartatix.platform.vivo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 在 Application 上登记一次 Activity 生命周期回调，记录 vivo 渠道下的页面切换。
 */
final class VivoActivityTracker {

    private static final String TAG = "VivoActivityTracker";
    /**
     * Being static, the once-only guard lasts for the whole process, so a second Application
     * object passed later would get no callbacks.
     */
    private static final AtomicBoolean registered = new AtomicBoolean(false);

    private VivoActivityTracker() {
    }

    static void init(Application application) {
        // compareAndSet flips false to true for exactly one caller, and every later call returns
        // here, which keeps each event from being logged twice.
        if (!registered.compareAndSet(false, true)) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.d(TAG, "onActivityCreated: " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d(TAG, "onActivityResumed: " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d(TAG, "onActivityPaused: " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.d(TAG, "onActivityDestroyed: " + activity.getClass().getSimpleName());
            }
        });
    }
}
