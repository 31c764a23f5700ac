package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Stand-in for vivo's ad SDK: an interstitial. Loading succeeds once the SDK is initialised; a
 * show stays up for SHOW_MS, then closes.
 */
public class UnifiedVivoInterstitialAd {

    static final long SHOW_MS = 3000;

    private final UnifiedVivoInterstitialAdListener listener;
    private boolean loaded;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        VivoAdManager.getInstance().load(() -> {
            loaded = true;
            listener.onAdReady();
        }, listener::onAdFailed);
    }

    public void showAd() {
        VivoAdManager.getInstance().post(() -> {
            if (!loaded) {
                listener.onAdFailed(new VivoAdError(VivoAdError.CODE_NOT_LOADED, "interstitial not loaded"));
                return;
            }
            loaded = false;
            listener.onAdShow();
            VivoAdManager.getInstance().post(listener::onAdClose, SHOW_MS);
        }, 0);
    }
}
