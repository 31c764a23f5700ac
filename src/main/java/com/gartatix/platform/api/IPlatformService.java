/*
 * Entry contract a channel implements: two setup hooks, initialize with the Application and
 * PlatformConfig and postInitialize with the Application, then getters for the login,
 * anti-addiction, payment, device-info and ad services, plus a name and two flags for whether
 * login and anti-addiction are enabled.
 */
package com.gartatix.platform.api;

import android.app.Application;

import com.gartatix.platform.api.model.PlatformConfig;

/**
 * 渠道平台的入口服务，由 PlatformRegistry 按类名加载。
 */
public interface IPlatformService {

    void initialize(Application application, PlatformConfig config);

    void postInitialize(Application application);

    ILoginService getLoginService();

    IAntiAddictionService getAntiAddictionService();

    IPaymentService getPaymentService();

    IPlatformInfoService getPlatformInfoService();

    IAdService getAdService();

    String getPlatformName();

    boolean isAntiAddictionServiceEnabled();

    boolean isLoginServiceEnabled();
}
