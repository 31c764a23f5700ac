package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * Stand-in for vivo's ad SDK: a reward video. Loading succeeds once the SDK is initialised; a show
 * "plays" for PLAY_MS, then verifies the reward and closes.
 */
public class UnifiedVivoRewardVideoAd {

    static final long PLAY_MS = 5000;

    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;
    private boolean loaded;
    private boolean destroyed;

    public UnifiedVivoRewardVideoAd(Context context, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        VivoAdManager.getInstance().load(() -> {
            loaded = true;
            listener.onAdReady();
            if (mediaListener != null) {
                mediaListener.onVideoCached();
            }
        }, listener::onAdFailed);
    }

    public void showAd(Activity activity) {
        VivoAdManager.getInstance().post(() -> {
            if (!loaded || destroyed) {
                listener.onAdFailed(new VivoAdError(VivoAdError.CODE_NOT_LOADED, "reward video not loaded"));
                return;
            }
            loaded = false;
            listener.onAdShow();
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
            VivoAdManager.getInstance().post(() -> {
                if (mediaListener != null) {
                    mediaListener.onVideoCompletion();
                }
                listener.onRewardVerify();
                listener.onAdClose();
            }, PLAY_MS);
        }, 0);
    }

    public void destroy() {
        destroyed = true;
    }
}
