/*
 * Host-side navigation that channel code calls with its current Activity to open the consent, main
 * or privacy screen.
 */
package com.gartatix.platform.api;

import android.app.Activity;

/**
 * 宿主提供的页面跳转。
 */
public interface IRouterProvider {

    void startUserConsent(Activity activity);

    void startMain(Activity activity);

    void startPrivacy(Activity activity);
}
