/*
 * Sets up shared state before any activity runs. It publishes itself for App.get(), starts
 * tracking the front activity, registers the SDK initializer and the router in HostRegistry, then
 * has PlatformRegistry initialize and post-initialize the channel platform named in BuildConfig.
 * The order matters: instance is set first because SharePreferenceUtils reaches SharedPreferences
 * through App.get() later in this method, and the registrations are in place before platform
 * initialization runs.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.ad.manager.ActivityUtils;
import com.cocos.compat.common.BuildConfig;
import com.cocos.compat.common.R;
import com.cocos.game.utils.SharePreferenceUtils;
import com.gartatix.platform.api.HostRegistry;
import com.gartatix.platform.api.IRouterProvider;
import com.gartatix.platform.api.PlatformRegistry;
import com.gartatix.platform.api.SdkInitializerService;

/**
 * 应用入口：注册 SDK 初始化调度与页面路由，再按 BuildConfig 加载渠道平台。
 */
public class App extends Application {

    /**
     * Set only in onCreate; any code that calls App.get() before then receives null.
     */
    private static App instance;

    public static App get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before isUserConsentAgreed below, which reads preferences through App.get().
        instance = this;
        // Registered before anything else starts activities, so every later resume is tracked.
        registerActivityLifecycleCallbacks(new FrontActivityTracker());

        // 已同意过隐私协议的用户，SDK 初始化任务在注册时立即执行
        HostRegistry.registerSdkInitializerService(
                new SdkInitializerService(SharePreferenceUtils.getInstance().isUserConsentAgreed()));
        HostRegistry.registerRouterProvider(new Router());

        PlatformRegistry registry = PlatformRegistry.getInstance();
        // The target platform, implementation class and debug flag all come from BuildConfig, so
        // the platform is chosen at build time.
        registry.initializePlatform(this, BuildConfig.TARGET_PLATFORM,
                BuildConfig.PLATFORM_IMPL_CLASS, BuildConfig.DEBUG);
        // Called after initializePlatform returns, as a second phase on the same registry.
        registry.postInitializePlatform(this);
    }

    /**
     * 宿主的页面路由。
     */
    private static final class Router implements IRouterProvider {
        @Override
        public void startUserConsent(Activity activity) {
            activity.startActivity(new Intent(activity, UserConsentActivity.class));
        }

        @Override
        public void startMain(Activity activity) {
            activity.startActivity(new Intent(activity, MainActivity.class));
        }

        @Override
        public void startPrivacy(Activity activity) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", BuildConfig.PRIVACY_POLICY_URL);
            // The title is a string resource looked up through the activity, so it follows the
            // device language.
            intent.putExtra("title", activity.getString(R.string.privacy_policy));
            activity.startActivity(intent);
        }
    }

    /**
     * 记录处于前台的 Activity，供 ActivityUtils.getCurrentActivity() 使用。
     */
    private static final class FrontActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // Each resume replaces the reference, so the most recently resumed activity wins.
            ActivityUtils.setCurrentActivity(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Compared by identity, so destroying a background activity does not clear a newer
            // front one.
            if (ActivityUtils.getCurrentActivity() == activity) {
                ActivityUtils.setCurrentActivity(null);
            }
        }

        /**
         * The remaining callbacks are required by the interface and do nothing.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
