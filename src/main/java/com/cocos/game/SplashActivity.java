/*
 * Shows a splash screen with the owner name, then either lets a registered splash service take
 * over or, after 600 ms, opens the consent screen through the registered router or a direct
 * intent. Lifecycle callbacks are forwarded to the splash service whenever one is registered. The
 * handler is cleared on destroy, so a delayed launch still pending is dropped once the activity is
 * torn down.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.cocos.compat.common.BuildConfig;
import com.cocos.compat.common.R;
import com.gartatix.platform.api.HostRegistry;
import com.gartatix.platform.api.IRouterProvider;
import com.gartatix.platform.api.ISplashService;

public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity";
    private static final long SPLASH_DELAY_MS = 600;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Makes launchConsent act at most once, so navigation and finish cannot run twice if it is
     * invoked again.
     */
    private boolean hasNavigated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        TextView ownerText = findViewById(R.id.owner_text);
        if (ownerText != null) {
            ownerText.setText(BuildConfig.OWNER);
        }

        // Let the registered splash service handle the splash if it wants to
        ISplashService splashService = HostRegistry.getSplashService();
        // A true return means the service owns navigation, so no delayed launch is posted; a false
        // return or a missing service falls through to the 600 ms timer.
        if (splashService != null && splashService.onCreate(this, savedInstanceState)) {
            // Splash service handles navigation
            return;
        }

        // Splash service did not take over — navigate to UserConsentActivity after a brief delay
        handler.postDelayed(this::launchConsent, SPLASH_DELAY_MS);
    }

    private void launchConsent() {
        if (hasNavigated) return;
        hasNavigated = true;

        // Try API layer router first
        IRouterProvider router = HostRegistry.getRouterProvider();
        if (router != null) {
            router.startUserConsent(this);
        } else {
            // Fallback: launch UserConsentActivity directly (no router registered)
            Log.i(TAG, "Launching UserConsentActivity");
            Intent intent = new Intent(this, UserConsentActivity.class);
            startActivity(intent);
        }

        // Finishing removes the splash from the back stack, so pressing Back on the consent screen
        // does not return here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ISplashService splashService = HostRegistry.getSplashService();
        if (splashService != null) {
            splashService.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        ISplashService splashService = HostRegistry.getSplashService();
        if (splashService != null) {
            splashService.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ISplashService splashService = HostRegistry.getSplashService();
        if (splashService != null) {
            splashService.onDestroy(this);
        }
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
