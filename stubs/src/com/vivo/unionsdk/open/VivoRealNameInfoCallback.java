package com.vivo.unionsdk.open;

/**
 * Stand-in for vivo's union SDK: the signed-in account's real-name state.
 */
public interface VivoRealNameInfoCallback {

    void onGetRealNameInfoSucc(boolean isRealName, int age);

    void onGetRealNameInfoFailed();
}
