/*
 * Keeps the single IPlatformService for the process in a lazily created singleton.
 * initializePlatform picks an implementation class from the app's manifest meta-data or from the
 * caller's fallback, creates it by reflection, initializes it with a PlatformConfig and stores it
 * through register; postInitializePlatform then forwards the second phase to it. Until a service
 * is stored, getPlatform returns PlatformDefaults.PLATFORM_SERVICE. The first registered service
 * wins.
 */
package com.gartatix.platform.api;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.gartatix.platform.api.model.PlatformConfig;

/**
 * 平台实现注册表
 * 用于管理和获取当前集成的平台SDK实现
 *
 */
public class PlatformRegistry {

    private static final String TAG = "PlatformRegistry";

    /**
     * 平台服务实例（单例）
     */
    private volatile IPlatformService platformService;

    /**
     * 单例实例
     */
    private static class Holder {
        private static final PlatformRegistry INSTANCE = new PlatformRegistry();
    }

    /**
     * 私有构造函数
     */
    private PlatformRegistry() {
    }

    /**
     * 获取单例实例
     */
    public static PlatformRegistry getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 注册平台服务
     *
     * @param service 平台服务实例
     */
    public synchronized void register(IPlatformService service) {
        if (service == null) {
            throw new IllegalArgumentException("Platform service cannot be null");
        }

        // A duplicate registration is not an error: the first service stays and the newer one is
        // only logged.
        if (this.platformService != null) {
            Log.w(TAG, "Platform already registered: "
                    + this.platformService.getPlatformName()
                    + ". Ignoring new registration: "
                    + service.getPlatformName());
            return;
        }

        this.platformService = service;
        Log.i(TAG, "Platform registered successfully: " + service.getPlatformName());
    }

    /**
     * 获取当前注册的平台服务
     *
     * @return 平台服务实例
     */
    public IPlatformService getPlatform() {

        // Reads the volatile field without locking; before any registration the shared fallback is
        // returned, so the result is never null.
        if (platformService == null) {
            Log.e(TAG, "No platform registered, return default platform implementation.");
            return PlatformDefaults.PLATFORM_SERVICE;
        }
        return platformService;
    }

    /**
     * 检查是否已注册平台服务
     *
     * @return 是否已注册
     */
    public boolean isPlatformRegistered() {
        return platformService != null;
    }

    /**
     * A non-empty value under either meta-data key overrides the matching fallback argument of
     * initializePlatform.
     */
    private static final String META_TARGET_PLATFORM = "com.cocos.game.target_platform";

    private static final String META_PLATFORM_CLASS = "com.cocos.game.platform_impl_class";

    /**
     * Returns null when the meta-data cannot be read or none is declared; callers treat null as no
     * overrides.
     */
    private Bundle getApplicationMeta(Application application) {
        try {
            PackageManager pm = application.getPackageManager();
            String packageName = application.getPackageName();
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            Log.w(TAG, "Unable to load application meta-data", e);
            return null;
        }
    }

    /**
     * 初始化当前渠道的平台实现。
     *
     * @param application       应用上下文
     * @param fallbackPlatform  默认渠道名
     * @param fallbackImplClass 默认实现类
     * @param debugMode         调试模式
     */
    public synchronized IPlatformService initializePlatform(
            Application application,
            String fallbackPlatform,
            String fallbackImplClass,
            boolean debugMode) {
        // Once a service is stored, it is returned without reading meta-data or creating another
        // instance, and the arguments are ignored.
        if (platformService != null) {
            return platformService;
        }

        try {
            Bundle meta = getApplicationMeta(application);
            String metaPlatform = meta != null ? meta.getString(META_TARGET_PLATFORM) : null;
            String metaImplClass = meta != null ? meta.getString(META_PLATFORM_CLASS) : null;

            // Meta-data first, then the fallback argument, lowercased either way, then the literal
            // default when both are empty; e.g. a meta value "Foo" gives "foo".
            String targetPlatform = !TextUtils.isEmpty(metaPlatform) ? metaPlatform.toLowerCase() : !TextUtils.isEmpty(fallbackPlatform) ? fallbackPlatform.toLowerCase() : "huawei";
            // The class name has no default; if both are empty, Class.forName fails and the catch
            // below rethrows it as IllegalStateException, as it does for a class lacking a
            // no-argument constructor or not implementing IPlatformService.
            String implClassName = !TextUtils.isEmpty(metaImplClass) ? metaImplClass : fallbackImplClass;

            Log.i(TAG, "Loading platform implementation: "
                    + implClassName
                    + ", target="
                    + targetPlatform);

            Class<?> implementationClass = Class.forName(implClassName);
            IPlatformService service = (IPlatformService) implementationClass
                    .getDeclaredConstructor()
                    .newInstance();

            PlatformConfig config = new PlatformConfig();
            config.setPlatformName(targetPlatform);
            config.setDebugMode(debugMode);
            // Only this target gets extra parameters, passed as the strings "false" and "true".
            if ("vivo".equals(targetPlatform)) {
                // vivo: disable login and anti addiction, enable ad service
                config.putExtraParam("vivo_enable_login", Boolean.FALSE.toString());
                config.putExtraParam("vivo_enable_antiaddiction", Boolean.FALSE.toString());
                config.putExtraParam("vivo_enable_adservice", Boolean.TRUE.toString());
            }

            // initialize runs before register, so getPlatform never returns a half-initialized
            // service; if initialize throws, nothing is stored and a later call can retry.
            service.initialize(application, config);
            register(service);

            String targetClass = null;

            if (platformService != null) {
                targetClass = platformService.getClass().getSimpleName();
            }
            Log.e(TAG, "Success to initialize platform :" + targetClass);
            return service;
        } catch (Exception e) {
            Log.e(TAG, "Failed to initialize platform via reflection", e);
            throw new IllegalStateException("Platform initialization failed", e);
        }
    }

    /**
     * 渠道PostInitialize阶段初始化
     */
    public synchronized IPlatformService postInitializePlatform(Application application) {
        // With no registered service this does nothing and returns null, unlike getPlatform, which
        // falls back to the defaults.
        if (platformService != null) {
            platformService.postInitialize(application);
        }
        return platformService;
    }
}
