package com.vivo.mobilead.manager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.function.Consumer;

/**
 * Stand-in for vivo's ad SDK, which no package registry serves. No ads are fetched: init succeeds
 * when a media id is given, and the ad classes of this stand-in refuse to load before that. Every
 * answer arrives on the main thread.
 */
public final class VivoAdManager {

    private static final String TAG = "VivoAdManager";
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean initialized;

    private VivoAdManager() {
    }

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void setAgreePrivacyStrategy(boolean agree) {
        Log.i(TAG, "privacy strategy agreed: " + agree);
    }

    public void init(Application application, VAdConfig config, VInitCallback callback) {
        mainHandler.post(() -> {
            if (TextUtils.isEmpty(config.getMediaId())) {
                callback.failed(new VivoAdError(VivoAdError.CODE_NO_MEDIA_ID, "media id missing"));
                return;
            }
            initialized = true;
            callback.suceess();
        });
    }

    /** Answers an ad load on the main thread: ready once init has succeeded, else failed. */
    public void load(Runnable ready, Consumer<VivoAdError> failed) {
        mainHandler.post(() -> {
            if (initialized) {
                ready.run();
            } else {
                failed.accept(new VivoAdError(VivoAdError.CODE_NOT_INITIALIZED, "ad SDK not initialized"));
            }
        });
    }

    /** Posts an ad event to the main thread. */
    public void post(Runnable event, long delayMs) {
        mainHandler.postDelayed(event, delayMs);
    }
}
