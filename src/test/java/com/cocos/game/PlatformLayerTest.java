/*
 * Checks the platform layer through its registries. At app start, VivoPlatformService must be
 * loaded and the host's splash and game services must replace the defaults. The ad service stays
 * the default until consent, and tasks queued on the SDK initializer run only on
 * notifyPrivacyAgreed. Several tests clear the registry's platformService field by reflection so
 * initializePlatform runs again with RecordingPlatform, which keeps the config it was handed. The
 * last two tests check model rules on AntiAddictionInfo and NativeAdOptions.
 */
package com.cocos.game;

import android.app.Application;

import com.cocos.game.utils.AdServiceBridge;
import com.cocos.game.utils.SharePreferenceUtils;
import com.gartatix.platform.api.HostRegistry;
import com.gartatix.platform.api.IPlatformService;
import com.gartatix.platform.api.ISdkInitializerService;
import com.gartatix.platform.api.PlatformDefaults;
import com.gartatix.platform.api.PlatformRegistry;
import com.gartatix.platform.api.model.AntiAddictionInfo;
import com.gartatix.platform.api.model.NativeAdOptions;
import com.gartatix.platform.api.model.PlatformConfig;
import com.gartatix.platform.vivo.VivoPlatformService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class PlatformLayerTest extends AppTestCase {

    @Test
    public void appStartLoadsVivoAndItsSdkStartWaitsForConsent() throws Exception {
        IPlatformService platform = PlatformRegistry.getInstance().getPlatform();
        assertTrue(platform instanceof VivoPlatformService);
        // Not being the default objects shows the app start registered its own splash and game
        // services.
        assertNotSame(PlatformDefaults.SPLASH_SERVICE, HostRegistry.getSplashService());
        assertNotSame(PlatformDefaults.GAME_SERVICE, HostRegistry.getGameService());
        // Before consent the platform still returns the very same default ad service object.
        assertSame(PlatformDefaults.AD_SERVICE, platform.getAdService());

        // consent stored by an earlier run: the vivo SDK start runs as the app starts
        SharePreferenceUtils.getInstance().setUserConsentAgreed(true);
        // rewardLoads returning true shows the ad SDK was started by the app start alone, with no
        // notifyPrivacyAgreed call in this test.
        restartApp();
        assertTrue(rewardLoads());
    }

    @Test
    public void consentRunsTheWaitingSdkTasksInOrderPastAFailingOne() {
        ISdkInitializerService initializer = HostRegistry.getSdkInitializerService();
        List<String> ran = new ArrayList<>();
        // Before consent, registration only queues the tasks, which the empty list below confirms.
        initializer.registerInitializer("first", () -> ran.add("first"));
        initializer.registerInitializer("broken", () -> {
            throw new IllegalStateException("broken task");
        });
        initializer.registerInitializer("last", () -> ran.add("last"));
        assertTrue(ran.isEmpty());

        initializer.notifyPrivacyAgreed();
        // The tasks run in registration order and the broken task's exception does not stop the
        // one after it; the broken task never adds to ran because it throws first.
        assertEquals(List.of("first", "last"), ran);
        assertTrue(rewardLoads());
    }

    /** Whether a reward load goes through vivo's started ad SDK. */
    private boolean rewardLoads() {
        // settle runs any looper work the load posts before loaded is read, so an answer that
        // arrives after the call still counts.
        RecordingAdCallback reward = new RecordingAdCallback();
        AdServiceBridge.loadRewardAd(App.get(), "reward-a", reward);
        phone().settle();
        return reward.loaded;
    }

    @Test
    public void adsFailThroughTheCallbackBeforeConsent() {
        RecordingAdCallback reward = new RecordingAdCallback();
        AdServiceBridge.loadRewardAd(App.get(), "reward-a", reward);
        // Before consent the load fails at once through the callback with 3000, and the slot does
        // not report ready.
        assertEquals(3000, reward.errorCode);
        assertFalse(AdServiceBridge.isAdReady("reward-a"));

        HostRegistry.getSdkInitializerService().notifyPrivacyAgreed();
        RecordingAdCallback nativeAd = new RecordingAdCallback();
        AdServiceBridge.loadNativeAd(App.get(), "native-a", nativeAd);
        // After consent the failure code changes to 5202, so the consent check has passed and the
        // native load fails further on.
        assertEquals(5202, nativeAd.errorCode);
    }

    @Test
    public void firstRegistrationWinsAndNullIsRejected() {
        PlatformRegistry registry = PlatformRegistry.getInstance();
        IPlatformService vivo = registry.getPlatform();
        // Once a platform is registered, later register calls are ignored and the first
        // registration stays.
        registry.register(PlatformDefaults.PLATFORM_SERVICE);
        assertSame(vivo, registry.getPlatform());
        // initializePlatform also returns the registered platform and does not try the given class
        // name, which would otherwise fail to load.
        assertSame(vivo, registry.initializePlatform(App.get(), "huawei", "no.such.Platform", false));
        // Null is rejected outright rather than ignored like a second registration.
        assertThrows(IllegalArgumentException.class, () -> registry.register(null));
    }

    @Test
    public void unloadablePlatformClassRegistersNothing() throws Exception {
        // With the platform cleared, a class name that cannot be loaded makes initializePlatform
        // throw IllegalStateException and register nothing. postInitializePlatform then gives null
        // and getPlatform falls back to the default service.
        restartAppWithoutPlatform();
        PlatformRegistry registry = PlatformRegistry.getInstance();
        assertThrows(IllegalStateException.class,
                () -> registry.initializePlatform(App.get(), "vivo", "no.such.Platform", false));
        assertFalse(registry.isPlatformRegistered());
        assertNull(registry.postInitializePlatform(App.get()));
        assertSame(PlatformDefaults.PLATFORM_SERVICE, registry.getPlatform());
    }

    @Test
    public void vivoGetsItsExtraParamsAndOtherPlatformsNone() throws Exception {
        restartAppWithoutPlatform();
        // The upper-case name is matched and stored lower-cased in the config, and the debug flag
        // is passed through.
        PlatformRegistry.getInstance().initializePlatform(App.get(), "VIVO", RecordingPlatform.class.getName(), true);
        PlatformConfig vivo = RecordingPlatform.config;
        assertEquals("vivo", vivo.getPlatformName());
        assertTrue(vivo.isDebugMode());
        // The vivo switches arrive as strings: login and anti-addiction off, ad service on.
        assertEquals("false", vivo.getExtraParams().get("vivo_enable_login"));
        assertEquals("false", vivo.getExtraParams().get("vivo_enable_antiaddiction"));
        assertEquals("true", vivo.getExtraParams().get("vivo_enable_adservice"));

        restartAppWithoutPlatform();
        // An empty name falls back to the other platform name asserted below, and a non-vivo name
        // gets no extra params.
        PlatformRegistry.getInstance().initializePlatform(App.get(), "", RecordingPlatform.class.getName(), false);
        assertEquals("huawei", RecordingPlatform.config.getPlatformName());
        assertTrue(RecordingPlatform.config.getExtraParams().isEmpty());
    }

    private static void restartAppWithoutPlatform() throws Exception {
        restartApp();
        // Reflection on the private field undoes first-registration-wins, which register alone
        // cannot; the field name must match the registry's.
        java.lang.reflect.Field field = PlatformRegistry.class.getDeclaredField("platformService");
        field.setAccessible(true);
        field.set(PlatformRegistry.getInstance(), null);
    }

    /** A platform that keeps the config it was given. */
    public static class RecordingPlatform extends VivoPlatformService {
        /**
         * initialize is overridden without calling super, so none of the real platform start runs.
         * The field is static because the registry is given only the class name, and each
         * initialize overwrites it, so tests read it right after their call.
         */
        static PlatformConfig config;

        @Override
        public void initialize(Application application, PlatformConfig platformConfig) {
            config = platformConfig;
        }
    }

    @Test
    public void onlyAVerifiedPlayerOutsideCurfewWithTimeLeftCanPlay() {
        AntiAddictionInfo info = new AntiAddictionInfo();
        // A new info is not real-name verified and cannot play; verification alone is enough with
        // the other fields at their defaults.
        assertFalse(info.canPlay());
        info.setRealNameVerified(true);
        assertTrue(info.canPlay());

        info.setInCurfew(true);
        // In curfew, age group 4 may still play while group 2 may not, so curfew blocks play only
        // for some age groups.
        info.setAgeGroup(4);
        assertTrue(info.canPlay());
        info.setAgeGroup(2);
        assertFalse(info.canPlay());

        info.setInCurfew(false);
        // Outside curfew, a remaining time of 0 still blocks play.
        info.setRemainingTime(0);
        assertFalse(info.canPlay());
    }

    @Test
    public void nativeAdCountIsClampedToOneToFive() {
        // Counts below 1 are raised to 1, counts above 5 are lowered to 5, and values in range are
        // kept.
        assertEquals(1, new NativeAdOptions.Builder().setAdCount(0).build().getAdCount());
        assertEquals(5, new NativeAdOptions.Builder().setAdCount(9).build().getAdCount());
        assertEquals(3, new NativeAdOptions.Builder().setAdCount(3).build().getAdCount());
    }
}
