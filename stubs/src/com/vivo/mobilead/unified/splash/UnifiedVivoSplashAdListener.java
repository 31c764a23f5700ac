package com.vivo.mobilead.unified.splash;

import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Stand-in for vivo's ad SDK: splash events.
 */
public interface UnifiedVivoSplashAdListener {

    void onAdShow();

    void onAdFailed(VivoAdError error);

    void onAdTimeOver();
}
