/*
 * One boolean query per kind of device identifier or personal data, each answering whether the app
 * may read it; the interface keeps no state and leaves the policy to its implementation.
 */
package com.gartatix.platform.api;

/**
 * 个人信息与设备标识的访问许可。
 */
public interface IPermissionInfoService {

    boolean canAccessIMEI();

    boolean canAccessIMSI();

    boolean canAccessMac();

    boolean canAccessAndroidId();

    boolean canAccessOAID();

    boolean canAccessMEID();

    boolean canAccessICCID();

    boolean canAccessSN();

    boolean canAccessSUPI();

    boolean canAccessSUCI();

    boolean canAccessInstallList();

    boolean canAccessLocation();

    boolean canAccessContacts();

    boolean canAccessCallLog();

    boolean canAccessCalendar();

    boolean canAccessSMS();

    boolean canAccessPhoneNumber();

    boolean canAccessMedia();

    boolean canAccessClipboard();
}
