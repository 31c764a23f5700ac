/*
 * Asynchronous lookup of the device OAID and install referrer, where each callback type declares
 * only an error path that takes a PlatformException.
 */
package com.gartatix.platform.api;

/**
 * 渠道设备信息服务（OAID、安装来源）。
 */
public interface IPlatformInfoService {

    void getOAID(OAIDCallback callback);

    void getInstallReferrer(ReferrerCallback callback);

    interface OAIDCallback {
        void onError(PlatformException error);
    }

    interface ReferrerCallback {
        void onError(PlatformException error);
    }
}
