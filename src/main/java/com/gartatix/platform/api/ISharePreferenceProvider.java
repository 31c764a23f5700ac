/*
 * Exposes the host's stored consent flag to channel code as a single read-only boolean.
 */
package com.gartatix.platform.api;

/**
 * 宿主保存的用户同意状态。
 */
public interface ISharePreferenceProvider {

    boolean isUserConsentAgreed();
}
