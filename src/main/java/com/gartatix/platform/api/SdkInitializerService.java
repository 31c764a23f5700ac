/*
 * Runs SDK initialization tasks only after privacy consent: before notifyPrivacyAgreed,
 * registerInitializer queues each task by name in registration order; afterwards tasks run at
 * once. All of this runs under the object's lock.
 */
package com.gartatix.platform.api;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class SdkInitializerService implements ISdkInitializerService {

    private static final String TAG = "SdkInitializerService";

    private final Map<String, Runnable> pendingInitializers = new LinkedHashMap<>();

    private boolean privacyAgreed;

    public SdkInitializerService(boolean privacyAgreed) {
        this.privacyAgreed = privacyAgreed;
    }

    @Override
    public synchronized void registerInitializer(String taskName, Runnable initTask) {
        if (initTask == null) {
            throw new IllegalArgumentException("Initializer cannot be null");
        }

        if (privacyAgreed) {
            runSafely(taskName, initTask);
        } else {
            // A repeated name replaces the queued task but keeps its first position.
            pendingInitializers.put(taskName, initTask);
        }
    }

    @Override
    public synchronized void notifyPrivacyAgreed() {
        if (privacyAgreed) {
            return;
        }
        privacyAgreed = true;
        runPendingLocked();
    }

    @Override
    public synchronized boolean hasPrivacyAgreed() {
        return privacyAgreed;
    }

    private void runPendingLocked() {
        for (Map.Entry<String, Runnable> entry : pendingInitializers.entrySet()) {
            runSafely(entry.getKey(), entry.getValue());
        }
        pendingInitializers.clear();
    }

    /**
     * Catches Exception so that one failing task is logged and the remaining ones still run.
     */
    private void runSafely(String taskName, Runnable initTask) {
        try {
            initTask.run();
        } catch (Exception e) {
            Log.e(TAG, "Initializer failed: " + taskName, e);
        }
    }
}
