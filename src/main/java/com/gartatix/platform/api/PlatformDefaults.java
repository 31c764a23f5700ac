/*
 * Supplies a fallback object for each platform service interface, for use when no real
 * implementation has been registered. PlatformRegistry.getPlatform hands out PLATFORM_SERVICE in
 * that case, and that object's service getters return the sibling constants defined here. Each
 * fallback logs an error under one tag, then either reports failure to the caller's callback or
 * returns a neutral value such as false, null, -1 or an empty string. Callback-style methods share
 * two helpers, one for PlatformCallback and one for AdCallback, and both build their
 * PlatformException through a third helper. The only mutable state is the privacy flag inside
 * SDK_INITIALIZER.
 */
package com.gartatix.platform.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.gartatix.platform.api.model.AdCallback;
import com.gartatix.platform.api.model.AntiAddictionInfo;
import com.gartatix.platform.api.model.BannerSize;
import com.gartatix.platform.api.model.LoginResult;
import com.gartatix.platform.api.model.NativeAdData;
import com.gartatix.platform.api.model.NativeAdOptions;
import com.gartatix.platform.api.model.PaymentResult;
import com.gartatix.platform.api.model.PlatformConfig;
import com.gartatix.platform.api.model.Reward;

public final class PlatformDefaults {

    private static final String TAG = "PlatformDefaults";

    private PlatformDefaults() {
    }

    /**
     * Initializer fallback that never runs registered work: a task passed to registerInitializer
     * is logged and dropped, not queued, so a later notifyPrivacyAgreed does not run it either,
     * unlike SdkInitializerService.
     */
    public static final ISdkInitializerService SDK_INITIALIZER =
            new ISdkInitializerService() {
                // Starts false, is only ever set to true and is never reset; it is shared by
                // everyone who uses this single instance.
                private boolean agreed;

                @Override
                public void registerInitializer(String taskName, Runnable initializer) {
                    Log.e(TAG, "ISdkInitializerService.registerInitializer skipped. "
                            + "No implementation for task: " + taskName);
                }

                @Override
                public void notifyPrivacyAgreed() {
                    // The flag is still recorded so hasPrivacyAgreed reports true after this call,
                    // even though nothing else here reacts to it.
                    agreed = true;
                    Log.e(TAG, "ISdkInitializerService.notifyPrivacyAgreed called without real impl");
                }

                @Override
                public boolean hasPrivacyAgreed() {
                    return agreed;
                }
            };

    /**
     * Login fallback: the three asynchronous calls fail through their callback, while the two
     * queries describe a logged-out state.
     */
    public static final ILoginService LOGIN_SERVICE = new ILoginService() {
        @Override
        public void login(Activity activity, PlatformCallback<LoginResult> callback) {
            logAndFail("login", callback);
        }

        @Override
        public void silentLogin(PlatformCallback<LoginResult> callback) {
            logAndFail("silentLogin", callback);
        }

        @Override
        public void logout(PlatformCallback<Void> callback) {
            logAndFail("logout", callback);
        }

        @Override
        public boolean isLoggedIn() {
            Log.e(TAG, "isLoggedIn called but no implementation");
            // false here, together with the null user from getCurrentUser, gives one consistent
            // logged-out answer.
            return false;
        }

        @Override
        public LoginResult getCurrentUser() {
            Log.e(TAG, "getCurrentUser called but no implementation");
            return null;
        }
    };

    /**
     * Anti-addiction fallback: both dialog-style calls fail through their callback, submitted play
     * time is logged and discarded, and remaining time is reported as -1.
     */
    public static final IAntiAddictionService ANTI_ADDICTION_SERVICE =
            new IAntiAddictionService() {
                @Override
                public void checkAntiAddiction(
                        Activity activity,
                        PlatformCallback<AntiAddictionInfo> callback) {
                    logAndFail("checkAntiAddiction", callback);
                }

                @Override
                public void showRealNameDialog(
                        Activity activity,
                        PlatformCallback<Boolean> callback) {
                    logAndFail("showRealNameDialog", callback);
                }

                @Override
                public void submitPlayTime(int minutes) {
                    Log.e(TAG, "submitPlayTime called but no implementation");
                }

                @Override
                public int getRemainingTime() {
                    Log.e(TAG, "getRemainingTime called but no implementation");
                    // -1 is negative, so it can be told apart from any count of remaining minutes,
                    // including 0.
                    return -1;
                }
            };

    /**
     * Payment fallback: pay and queryOrder ignore every argument and fail through the callback, so
     * no order is created or looked up.
     */
    public static final IPaymentService PAYMENT_SERVICE = new IPaymentService() {
        @Override
        public void pay(
                Activity activity,
                String orderId,
                int productType,
                String payload,
                PlatformCallback<PaymentResult> callback) {
            logAndFail("pay", callback);
        }

        @Override
        public void queryOrder(String orderId, PlatformCallback<PaymentResult> callback) {
            logAndFail("queryOrder", callback);
        }
    };

    /**
     * Device-info fallback; its callbacks have their own onError method rather than
     * PlatformCallback, so the null check and failure are done inline instead of through
     * logAndFail.
     */
    public static final IPlatformInfoService PLATFORM_INFO_SERVICE =
            new IPlatformInfoService() {
                @Override
                public void getOAID(IPlatformInfoService.OAIDCallback callback) {
                    Log.e(TAG, "getOAID called but no implementation");
                    // A null callback is allowed; the failure is then only logged.
                    if (callback != null) {
                        callback.onError(notImplemented("getOAID"));
                    }
                }

                @Override
                public void getInstallReferrer(IPlatformInfoService.ReferrerCallback callback) {
                    Log.e(TAG, "getInstallReferrer called but no implementation");
                    if (callback != null) {
                        callback.onError(notImplemented("getInstallReferrer"));
                    }
                }
            };

    /**
     * Ad fallback: every call that takes an AdCallback fails through onAdFailed, the banner show
     * and hide calls and destroyAd only log, and the two queries return an empty string or false.
     */
    public static final IAdService AD_SERVICE = new IAdService() {
        @Override
        public void loadRewardAd(
                Context ctx,
                String placementId,
                AdCallback<Reward> cb) {
            logAndFailAd("loadRewardAd", cb);
        }

        @Override
        public void showRewardAd(
                Activity activity,
                String placementId,
                AdCallback<Reward> cb) {
            logAndFailAd("showRewardAd", cb);
        }

        @Override
        public void loadBannerAd(
                Context ctx,
                String placementId,
                BannerSize size,
                AdCallback<Void> cb) {
            logAndFailAd("loadBannerAd", cb);
        }

        @Override
        public void showBannerAd(
                Activity activity,
                ViewGroup container,
                String placementId) {
            Log.e(TAG, "showBannerAd called but no implementation");
        }

        @Override
        public void hideBannerAd() {
            Log.e(TAG, "hideBannerAd called but no implementation");
        }

        @Override
        public void loadInterstitialAd(
                Context ctx,
                String placementId,
                AdCallback<Void> cb) {
            logAndFailAd("loadInterstitialAd", cb);
        }

        @Override
        public void showInterstitialAd(
                Activity activity,
                String placementId,
                AdCallback<Void> cb) {
            logAndFailAd("showInterstitialAd", cb);
        }

        @Override
        public void loadNativeAd(
                Context ctx,
                String placementId,
                NativeAdOptions options,
                AdCallback<NativeAdData> cb) {
            logAndFailAd("loadNativeAd", cb);
        }

        @Override
        public String registerNativeAdView(View view, NativeAdData adData) {
            Log.e(TAG, "registerNativeAdView called but no implementation");
            // Returns an empty string rather than null, the same convention as the placement
            // getters further down.
            return "";
        }

        @Override
        public void destroyAd(String placementId) {
            Log.e(TAG, "destroyAd called but no implementation");
        }

        @Override
        public boolean isAdReady(String placementId) {
            Log.e(TAG, "isAdReady called but no implementation");
            // false agrees with every load call above failing, so no placement is ever reported as
            // ready.
            return false;
        }
    };

    /**
     * Navigation fallback: each start call only logs, so the given activity is left as it is and
     * no screen is opened.
     */
    public static final IRouterProvider ROUTER_PROVIDER = new IRouterProvider() {
        @Override
        public void startUserConsent(Activity activity) {
            Log.e(TAG, "startUserConsent called but no implementation");
        }

        @Override
        public void startMain(Activity activity) {
            Log.e(TAG, "startMain called but no implementation");
        }

        @Override
        public void startPrivacy(Activity activity) {
            Log.e(TAG, "startPrivacy called but no implementation");
        }
    };

    /**
     * Splash fallback whose onCreate logs and returns false without touching the activity or the
     * saved state.
     */
    public static final ISplashService SPLASH_SERVICE = new ISplashService() {
        @Override
        public boolean onCreate(Activity activity, Bundle savedInstanceState) {
            Log.e(TAG, "onCreate(Splash) called but no implementation");
            return false;
        }
    };

    /**
     * Game fallback: onCreate and onBackPressed both log and return false and leave the activity
     * unchanged.
     */
    public static final IGameService GAME_SERVICE = new IGameService() {

        @Override
        public boolean onCreate(Activity activity, Bundle savedInstanceState) {
            Log.e(TAG, "onCreate(GameService) called but no implementation");
            return false;
        }

        @Override
        public boolean onBackPressed(Activity activity) {
            Log.e(TAG, "onBackPressed(GameService) called but no implementation");
            return false;
        }
    };

    /**
     * Top-level fallback returned by PlatformRegistry.getPlatform while nothing is registered;
     * initialize and postInitialize only log, and each service getter hands back the matching
     * shared constant from this class.
     */
    public static final IPlatformService PLATFORM_SERVICE = new IPlatformService() {
        @Override
        public void initialize(Application application, PlatformConfig config) {
            Log.e(TAG, "PlatformService.initialize called but no implementation");
        }

        @Override
        public void postInitialize(Application application) {
            Log.e(TAG, "PlatformService.postInitialize called but no implementation");
        }

        @Override
        public ILoginService getLoginService() {
            return LOGIN_SERVICE;
        }

        @Override
        public IAntiAddictionService getAntiAddictionService() {
            return ANTI_ADDICTION_SERVICE;
        }

        @Override
        public IPaymentService getPaymentService() {
            return PAYMENT_SERVICE;
        }

        @Override
        public IPlatformInfoService getPlatformInfoService() {
            return PLATFORM_INFO_SERVICE;
        }

        @Override
        public IAdService getAdService() {
            return AD_SERVICE;
        }

        @Override
        public String getPlatformName() {
            // Fixed name; it is not taken from any PlatformConfig, since initialize here ignores
            // its config.
            return "unknown";
        }

        @Override
        public boolean isAntiAddictionServiceEnabled() {
            // Both feature switches report disabled, consistent with the login and anti-addiction
            // fallbacks above, whose calls always fail.
            return false;
        }

        @Override
        public boolean isLoginServiceEnabled() {
            return false;
        }
    };

    /**
     * Consent fallback that always reports consent as not given.
     */
    public static final ISharePreferenceProvider SHARE_PREFERENCE_PROVIDER =
            new ISharePreferenceProvider() {
                @Override
                public boolean isUserConsentAgreed() {
                    Log.e(TAG, "isUserConsentAgreed called but no implementation");
                    return false;
                }
            };

    /**
     * Placement fallback: each getter logs and returns an empty string, never null.
     */
    public static final IAdPlacementProvider AD_PLACEMENT_PROVIDER =
            new IAdPlacementProvider() {
                @Override
                public String getRewardAdId() {
                    Log.e(TAG, "getRewardAdId called but no implementation");
                    return "";
                }

                @Override
                public String getBannerAdId() {
                    Log.e(TAG, "getBannerAdId called but no implementation");
                    return "";
                }

                @Override
                public String getSplashAdId() {
                    Log.e(TAG, "getSplashAdId called but no implementation");
                    return "";
                }

                @Override
                public String getInterstitialAdId() {
                    Log.e(TAG, "getInterstitialAdId called but no implementation");
                    return "";
                }
            };

    /**
     * Permission fallback that answers every access question with false, each through logDenied so
     * the denied item appears in the log.
     */
    public static final IPermissionInfoService PERMISSION_INFO_SERVICE =
            new IPermissionInfoService() {
                @Override
                public boolean canAccessIMEI() {
                    return logDenied("IMEI");
                }

                @Override
                public boolean canAccessIMSI() {
                    return logDenied("IMSI");
                }

                @Override
                public boolean canAccessMac() {
                    return logDenied("MAC");
                }

                @Override
                public boolean canAccessAndroidId() {
                    return logDenied("AndroidId");
                }

                @Override
                public boolean canAccessOAID() {
                    return logDenied("OAID");
                }

                @Override
                public boolean canAccessMEID() {
                    return logDenied("MEID");
                }

                @Override
                public boolean canAccessICCID() {
                    return logDenied("ICCID");
                }

                @Override
                public boolean canAccessSN() {
                    return logDenied("SN");
                }

                @Override
                public boolean canAccessSUPI() {
                    return logDenied("SUPI");
                }

                @Override
                public boolean canAccessSUCI() {
                    return logDenied("SUCI");
                }

                @Override
                public boolean canAccessInstallList() {
                    return logDenied("InstallList");
                }

                @Override
                public boolean canAccessLocation() {
                    return logDenied("Location");
                }

                @Override
                public boolean canAccessContacts() {
                    return logDenied("Contacts");
                }

                @Override
                public boolean canAccessCallLog() {
                    return logDenied("CallLog");
                }

                @Override
                public boolean canAccessCalendar() {
                    return logDenied("Calendar");
                }

                @Override
                public boolean canAccessSMS() {
                    return logDenied("SMS");
                }

                @Override
                public boolean canAccessPhoneNumber() {
                    return logDenied("PhoneNumber");
                }

                @Override
                public boolean canAccessMedia() {
                    return logDenied("Media");
                }

                @Override
                public boolean canAccessClipboard() {
                    return logDenied("Clipboard");
                }

                // Shared by all the access checks above; the label only goes into the log message,
                // and the result is false whatever it is.
                private boolean logDenied(String item) {
                    Log.e(TAG, "Access denied (default impl): " + item);
                    return false;
                }
            };

    /**
     * Common failure path for PlatformCallback-based methods: logs the action name, then calls
     * onFailure with an exception built from that same name; a null callback is tolerated and the
     * call then only logs. Example: logAndFail("login", cb) calls cb.onFailure with code 3000 and
     * message "login not implemented".
     */
    private static void logAndFail(String action, PlatformCallback<?> callback) {
        Log.e(TAG, action + " called but no implementation");
        if (callback != null) {
            callback.onFailure(notImplemented(action));
        }
    }

    /**
     * Same as logAndFail but for AdCallback, whose failure method is onAdFailed; it still passes a
     * PlatformException, so ad and platform failures carry the same error code.
     */
    private static void logAndFailAd(String action, AdCallback<?> callback) {
        Log.e(TAG, action + " called but no implementation");
        if (callback != null) {
            callback.onAdFailed(notImplemented(action));
        }
    }

    /**
     * Every failure reported by these fallbacks is built here, so all of them carry code 3000 and
     * a message made of the action name plus " not implemented".
     */
    private static PlatformException notImplemented(String action) {
        return new PlatformException(3000, action + " not implemented");
    }
}
