package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdLabelView;
import com.vivo.mobilead.unified.base.AdParams;

/**
 * Stand-in for vivo's ad SDK: a banner. Once the SDK is initialised, loading hands over a plain
 * view that reads "AD".
 */
public class UnifiedVivoBannerAd {

    private final Activity activity;
    private final UnifiedVivoBannerAdListener listener;
    private View adView;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        VivoAdManager.getInstance().load(() -> {
            adView = new AdLabelView(activity, "AD");
            listener.onAdReady(adView);
        }, listener::onAdFailed);
    }

    public void destroy() {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
