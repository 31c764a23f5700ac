/*
 * Reads device and app identity values (user agent, package name, version name and code, brand,
 * model and Android ID) through one lazily created shared instance. That instance holds the
 * application context from App.get(), and every getter reads through it on each call instead of
 * storing results. Version lookups swallow package-manager exceptions and return defaults, and the
 * user-agent lookup falls back in steps by platform level.
 */
package com.ad.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cocos.game.App;

public class DeviceInfoUtils {

    private static volatile DeviceInfoUtils instance;
    /**
     * Captured once, when getInstance() first builds the object, so every later getter uses this
     * same context.
     */
    private final Context context = App.get();

    private DeviceInfoUtils() {
    }

    /**
     * Double-checked locking on a volatile field: the unlocked check skips the lock once built,
     * and the locked recheck stops two threads from both constructing.
     */
    public static DeviceInfoUtils getInstance() {
        if (null == instance) {
            synchronized (DeviceInfoUtils.class) {
                if (null == instance) {
                    instance = new DeviceInfoUtils();
                }
            }
        }
        return instance;
    }

    /**
     * On API 26 and up the static WebSettings call is used; older builds build a throwaway WebView
     * to read its default string, and if that throws, the JVM's http.agent property is returned
     * instead.
     */
    public String getDeviceUserAgent() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            return WebSettings.getDefaultUserAgent(context);
        }else {
            try {
                return new WebView(context).getSettings().getUserAgentString();
            }catch (Exception exception) {
                return System.getProperty("http.agent");
            }

        }
    }

    /**
     * 获取当前包名
     */
    public String getPackage() {
        return context.getPackageName();
    }

    /**
     * 获取当前包名版本号
     */
    public String getVersion() {
        PackageManager packageManager = context.getPackageManager();
        // Stays "0" when getPackageInfo throws, because the catch below ignores the exception.
        String packageVersion = "0";
        try {
            packageVersion = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return packageVersion;
    }

    /**
     * 获取包版本code
     */
    public int getVersionCode() {
        PackageManager packageManager = context.getPackageManager();
        // Stays 0 when the package lookup fails.
        int packageVersion = 0;
        try {
            packageVersion = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return packageVersion;
    }

    /**
     * 获取设备品牌
     */
    public String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取设备型号
     */
    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取安卓ID
     */
    public String getAndroidId() {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
