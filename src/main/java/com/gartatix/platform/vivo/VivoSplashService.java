/*
 * Shows a vivo splash ad in the splash activity and sends the user on to the host's consent screen
 * once the ad fails or ends. onCreate builds an overlay container and creates the ad through
 * reflection, with a dynamic proxy serving as the SDK's listener; returning false hands the splash
 * back to the host. The finished flag, reset in onCreate and set by onDestroy and by the first
 * routing event, makes jumpToConsent route and finish the activity at most once.
 */
package com.gartatix.platform.vivo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gartatix.platform.api.HostRegistry;
import com.gartatix.platform.api.IAdPlacementProvider;
import com.gartatix.platform.api.IRouterProvider;
import com.gartatix.platform.api.ISplashService;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

class VivoSplashService implements ISplashService {

    private static final String TAG = "VivoSplashService";
    private static final String SPLASH_CLASS = "com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd";
    private static final String LISTENER_CLASS = "com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener";

    private final AtomicBoolean finished = new AtomicBoolean(false);
    private Object splashAd;

    @Override
    public boolean onCreate(Activity activity, Bundle savedInstanceState) {
        // Each splash activity starts unfinished; onDestroy of an earlier one set the flag.
        finished.set(false);
        String splashAdId = resolveSplashAdId();
        // An empty id, which resolveSplashAdId returns when no provider is registered or the
        // lookup throws, is treated like a missing one.
        if (splashAdId == null || splashAdId.isEmpty()) {
            Log.w(TAG, "No splash ad id, fallback to host");
            return false;
        }

        try {
            FrameLayout container = new FrameLayout(activity);
            container.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // The container fills the whole window on top of the existing content, and the ad is
            // loaded into it.
            activity.addContentView(container, container.getLayoutParams());

            Object listener = createListenerProxy(activity);
            com.vivo.mobilead.unified.base.AdParams adParams = 
                    new com.vivo.mobilead.unified.base.AdParams.Builder(splashAdId).build();
            // The ad class and the listener type are looked up by name; if either is absent the
            // exception reaches the catch below and the host splash is used.
            Class<?> splashClass = Class.forName(SPLASH_CLASS);
            Constructor<?> ctor = splashClass.getConstructor(
                    Activity.class,
                    com.vivo.mobilead.unified.base.AdParams.class,
                    Class.forName(LISTENER_CLASS));
            splashAd = ctor.newInstance(activity, adParams, listener);
            Method loadAd = splashClass.getMethod("loadAd", ViewGroup.class);
            loadAd.invoke(splashAd, container);
            Log.i(TAG, "vivo splash loading...");
            return true;
        } catch (Exception e) {
            Log.w(TAG, "Vivo splash load failed, fallback to host", e);
            return false;
        }
    }

    @Override
    public boolean onDestroy(Activity activity) {
        finished.set(true);
        return false;
    }

    private String resolveSplashAdId() {
        try {
            IAdPlacementProvider placementProvider = HostRegistry.getAdPlacementProvider();
            return placementProvider != null ? placementProvider.getSplashAdId() : "";
        } catch (Exception e) {
            Log.w(TAG, "resolve splash ad id failed", e);
            return "";
        }
    }

    private Object createListenerProxy(Activity activity) throws Exception {
        Class<?> listenerClass = Class.forName(LISTENER_CLASS);
        // Only the method name is checked and every call returns null; failure and any skip,
        // timeout or close event lead to the consent screen, while show and click are only logged.
        InvocationHandler handler = (proxy, method, args) -> {
            String name = method.getName();
            if ("onAdFailed".equals(name) || "onAdError".equals(name)) {
                Log.w(TAG, "vivo splash fail");
                jumpToConsent(activity);
            } else if ("onAdShow".equals(name) || "onAdExposed".equals(name)) {
                Log.i(TAG, "vivo splash shown");
            } else if ("onAdClick".equals(name)) {
                Log.i(TAG, "vivo splash click");
            } else if ("onAdSkip".equals(name) || "onAdTimeOver".equals(name) 
                    || "onAdClose".equals(name) || "onAdDismiss".equals(name)) {
                jumpToConsent(activity);
            }
            return null;
        };
        return Proxy.newProxyInstance(listenerClass.getClassLoader(),
                new Class[]{listenerClass}, handler);
    }

    private void jumpToConsent(Activity activity) {
        // Only the first caller proceeds; later ad events, or events after onDestroy, return here
        // so routing and finish() run once.
        if (finished.getAndSet(true)) {
            return;
        }
        IRouterProvider router = HostRegistry.getRouterProvider();
        if (router != null) {
            router.startUserConsent(activity);
        }
        // The activity is finished even when no router is registered.
        activity.finish();
    }
}
