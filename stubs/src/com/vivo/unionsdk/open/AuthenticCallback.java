package com.vivo.unionsdk.open;

/**
 * Stand-in for vivo's union SDK: the real-name authentication's answer.
 */
public interface AuthenticCallback {

    void verifyOk();

    void verifyFailed(int code);
}
