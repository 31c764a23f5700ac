package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdLabelView;
import com.vivo.mobilead.unified.base.AdParams;

/**
 * Stand-in for vivo's ad SDK: a splash ad. Once the SDK is initialised it fills the container with
 * a plain view that reads "AD" and times out after SHOW_MS.
 */
public class UnifiedVivoSplashAd {

    static final long SHOW_MS = 3000;

    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;

    public UnifiedVivoSplashAd(Activity activity, AdParams params, UnifiedVivoSplashAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd(ViewGroup container) {
        VivoAdManager.getInstance().load(() -> {
            container.addView(new AdLabelView(activity, "AD"), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdShow();
            VivoAdManager.getInstance().post(listener::onAdTimeOver, SHOW_MS);
        }, listener::onAdFailed);
    }
}
