/*
 * Holds the front activity in a weak reference, so a finished activity can still be
 * garbage-collected while other code reads it through the getter.
 */
package com.ad.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 当前处于前台的 Activity，由 App 在 Activity 恢复时记录。
 */
public class ActivityUtils {

    /**
     * volatile makes a reference set on one thread visible to readers on others; the initial empty
     * reference makes the getter return null until the first set.
     */
    private static volatile WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}
