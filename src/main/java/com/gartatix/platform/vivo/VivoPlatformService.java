/*
 * Acts as the vivo entry point of the platform layer: initialize() stores the application and
 * config, starts activity tracking once and registers vivo splash and game services with
 * HostRegistry, and postInitialize() then queues the VivoUnionSDK start-up with the host's SDK
 * initializer. The login, anti-addiction and ad getters build each service lazily on first request
 * under serviceLock, and answer null or the default ad service until initialize() has run. The ad
 * service is also gated on the privacy agreement, and sdkInitialized links it to the queued
 * start-up task so it gets initialized whether it was created before or after that task ran.
 */
package com.gartatix.platform.vivo;

import android.app.Application;
import android.util.Log;

import com.cocos.game.ad.HuaweiAdSDK;
import com.gartatix.platform.api.HostRegistry;
import com.gartatix.platform.api.IAdService;
import com.gartatix.platform.api.IAntiAddictionService;
import com.gartatix.platform.api.ILoginService;
import com.gartatix.platform.api.IPaymentService;
import com.gartatix.platform.api.IPlatformInfoService;
import com.gartatix.platform.api.IPlatformService;
import com.gartatix.platform.api.ISdkInitializerService;
import com.gartatix.platform.api.PlatformDefaults;
import com.gartatix.platform.api.model.PlatformConfig;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Vivo 平台服务实现。
 */
public class VivoPlatformService implements IPlatformService {

    private static final String TAG = "VivoPlatformService";
    private static final String PLATFORM_NAME = "vivo";

    private Application application;
    private PlatformConfig platformConfig;
    private ISdkInitializerService sdkInitializerService;
    private final Object serviceLock = new Object();
    private volatile VivoLoginService loginService;
    private volatile VivoAntiAddictionService antiAddictionService;
    private volatile VivoAdService adService;
    private volatile boolean initialized = false;
    /**
     * Becomes true when the start-up task begins and is never reset, so the task body runs at most
     * once and getAdService can tell the SDK start was attempted.
     */
    private final AtomicBoolean sdkInitialized = new AtomicBoolean(false);
    /**
     * compareAndSet on this flag lets VivoActivityTracker.init run at most once per instance.
     */
    private final AtomicBoolean trackerInitialized = new AtomicBoolean(false);

    @Override
    public void initialize(Application application, PlatformConfig config) {
        if (application == null) {
            throw new IllegalArgumentException("Application cannot be null");
        }
        if (config == null) {
            throw new IllegalArgumentException("PlatformConfig cannot be null");
        }
        // A second call returns here, so the application and config from the first call stay in
        // use.
        if (initialized) {
            Log.w(TAG, "initialize called multiple times, skipping");
            return;
        }
        this.application = application;
        this.platformConfig = config;
        // Fetched here so getAdService can check the privacy agreement; registerSdkInitTask
        // fetches it again if it is still null.
        sdkInitializerService = HostRegistry.getSdkInitializerService();
        if (trackerInitialized.compareAndSet(false, true)) {
            VivoActivityTracker.init(application);
        }
        initialized = true;

        // 提前创建 HuaweiAdSDK 实例
        HuaweiAdSDK.getInstance();

        // 注册 Vivo 特有的 Splash 和 Game 服务
        HostRegistry.registerSplashService(new VivoSplashService());
        HostRegistry.registerGameService(new VivoGameService());
    }

    @Override
    public void postInitialize(Application application) {
        // Must follow initialize(): the queued task reads application and platformConfig when it
        // runs, and hands the SDK a null context if application was never set.
        registerSdkInitTask();
    }

    private void ensureInitialized() {
        if (!initialized) {
            Log.e(TAG, "VivoPlatformService not initialized. Call initialize() before using services.");
        }
    }

    @Override
    public ILoginService getLoginService() {
        if (!initialized) {
            ensureInitialized();
            return null;
        }
        if (!isLoginServiceEnabled()) {
            Log.i(TAG, "Login service disabled via config");
            return null;
        }
        // Double-checked creation on a volatile field: the unlocked check skips the lock once the
        // service exists, and the locked check keeps two threads from building two instances.
        if (loginService == null) {
            synchronized (serviceLock) {
                if (loginService == null) {
                    loginService = new VivoLoginService(application, platformConfig);
                    Log.i(TAG, "VivoLoginService created");
                }
            }
        }
        return loginService;
    }

    @Override
    public IPaymentService getPaymentService() {
        return null;
    }

    @Override
    public IAntiAddictionService getAntiAddictionService() {
        if (!initialized) {
            ensureInitialized();
            return null;
        }
        if (!isAntiAddictionServiceEnabled()) {
            Log.i(TAG, "AntiAddiction service disabled via config");
            return null;
        }
        if (antiAddictionService == null) {
            synchronized (serviceLock) {
                if (antiAddictionService == null) {
                    antiAddictionService = new VivoAntiAddictionService(application, platformConfig);
                    Log.i(TAG, "VivoAntiAddictionService created");
                }
            }
        }
        return antiAddictionService;
    }

    @Override
    public IAdService getAdService() {
        if (!initialized) {
            ensureInitialized();
            return PlatformDefaults.AD_SERVICE;
        }
        // A local copy keeps the null check and the call on the same reference; with no
        // initializer service, no privacy check is made.
        ISdkInitializerService initializerService = sdkInitializerService;
        if (initializerService != null && !initializerService.hasPrivacyAgreed()) {
            Log.e(TAG, "Ad service requested before privacy agreement, skip");
            return PlatformDefaults.AD_SERVICE;
        }
        if (adService == null) {
            synchronized (serviceLock) {
                if (adService == null) {
                    adService = new VivoAdService(application, platformConfig);
                    Log.i(TAG, "VivoAdService created");
                }
            }
        }
        // Once the start-up task has begun, initialize is called on the ad service on this and
        // every later request.
        if (sdkInitialized.get()) {
            adService.initialize(application, platformConfig);
        }
        return adService;
    }

    @Override
    public IPlatformInfoService getPlatformInfoService() {
        return null;
    }

    @Override
    public String getPlatformName() {
        return PLATFORM_NAME;
    }

    @Override
    public boolean isLoginServiceEnabled() {
        return true;
    }

    @Override
    public boolean isAntiAddictionServiceEnabled() {
        return true;
    }

    /**
     * 注册到 SdkInitializerService，统一在隐私同意后完成 VivoUnionSDK 初始化。
     */
    private void registerSdkInitTask() {
        if (sdkInitializerService == null) {
            sdkInitializerService = HostRegistry.getSdkInitializerService();
        }
        // Registered under the key vivo_sdk_init; when the task runs is decided by
        // SdkInitializerService.
        sdkInitializerService.registerInitializer("vivo_sdk_init", () -> {
            // The flag is set before the SDK call and stays set even if that call throws, so any
            // repeated run returns here.
            if (!sdkInitialized.compareAndSet(false, true)) {
                return;
            }
            try {
                Application app = application;
                VivoUnionSDK.onPrivacyAgreed(app != null ? app.getApplicationContext() : null);
                Log.i(TAG, "VivoUnionSDK.onPrivacyAgreed invoked");
            } catch (Exception e) {
                Log.e(TAG, "Failed to call VivoUnionSDK.onPrivacyAgreed", e);
            }

            // Only an ad service created before this point is initialized here; one created later
            // is initialized by getAdService, which then sees sdkInitialized already true.
            if (adService != null) {
                try {
                    adService.initialize(application, platformConfig);
                } catch (Exception e) {
                    Log.e(TAG, "Failed to initialize VivoAdService after privacy agreed", e);
                }
            }
        });
    }
}
