/*
 * Channel anti-addiction contract: an asynchronous check and a real-name dialog answer through
 * PlatformCallback, while play time is submitted and remaining time read synchronously.
 */
package com.gartatix.platform.api;

import android.app.Activity;

import com.gartatix.platform.api.model.AntiAddictionInfo;

/**
 * 渠道防沉迷服务。
 */
public interface IAntiAddictionService {

    void checkAntiAddiction(Activity activity, PlatformCallback<AntiAddictionInfo> callback);

    void showRealNameDialog(Activity activity, PlatformCallback<Boolean> callback);

    void submitPlayTime(int minutes);

    int getRemainingTime();
}
