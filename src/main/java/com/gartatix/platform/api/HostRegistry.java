/*
 * One static slot for each service kind. Registering stores the latest value, and each getter
 * reads its slot once and returns the PlatformDefaults instance whenever nothing is registered.
 */
package com.gartatix.platform.api;

/**
 * 宿主与渠道之间共享的服务注册表。未注册时各 getter 返回 PlatformDefaults 中对应的默认实现。
 */
public final class HostRegistry {

    /**
     * volatile, so a registration made on one thread, such as in App.onCreate, is seen by getters
     * on others.
     */
    private static volatile ISplashService splashService;
    private static volatile IGameService gameService;
    private static volatile IAdPlacementProvider adPlacementProvider;
    private static volatile IRouterProvider routerProvider;
    private static volatile ISdkInitializerService sdkInitializerService;

    private HostRegistry() {
    }

    public static void registerSplashService(ISplashService service) {
        // Registering again replaces the previous service; registering null makes the getter fall
        // back to the default again.
        splashService = service;
    }

    public static ISplashService getSplashService() {
        // The field is read once into a local, so the check and the return use the same value.
        ISplashService service = splashService;
        return service != null ? service : PlatformDefaults.SPLASH_SERVICE;
    }

    public static void registerGameService(IGameService service) {
        gameService = service;
    }

    public static IGameService getGameService() {
        IGameService service = gameService;
        return service != null ? service : PlatformDefaults.GAME_SERVICE;
    }

    public static void registerAdPlacementProvider(IAdPlacementProvider provider) {
        adPlacementProvider = provider;
    }

    public static IAdPlacementProvider getAdPlacementProvider() {
        IAdPlacementProvider provider = adPlacementProvider;
        return provider != null ? provider : PlatformDefaults.AD_PLACEMENT_PROVIDER;
    }

    public static void registerRouterProvider(IRouterProvider provider) {
        routerProvider = provider;
    }

    public static IRouterProvider getRouterProvider() {
        IRouterProvider provider = routerProvider;
        return provider != null ? provider : PlatformDefaults.ROUTER_PROVIDER;
    }

    public static void registerSdkInitializerService(ISdkInitializerService service) {
        sdkInitializerService = service;
    }

    public static ISdkInitializerService getSdkInitializerService() {
        ISdkInitializerService service = sdkInitializerService;
        return service != null ? service : PlatformDefaults.SDK_INITIALIZER;
    }
}
