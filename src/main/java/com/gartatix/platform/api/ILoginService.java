/*
 * Channel login contract: interactive login needs an Activity, while silent login and logout do
 * not; results arrive through PlatformCallback, and isLoggedIn and getCurrentUser answer at once.
 */
package com.gartatix.platform.api;

import android.app.Activity;

import com.gartatix.platform.api.model.LoginResult;

/**
 * 渠道登录服务。
 */
public interface ILoginService {

    void login(Activity activity, PlatformCallback<LoginResult> callback);

    void silentLogin(PlatformCallback<LoginResult> callback);

    void logout(PlatformCallback<Void> callback);

    boolean isLoggedIn();

    LoginResult getCurrentUser();
}
