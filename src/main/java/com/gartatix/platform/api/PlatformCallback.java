/*
 * Generic two-way result callback, where success carries a value of type T and failure always
 * carries a PlatformException.
 */
package com.gartatix.platform.api;

/**
 * 平台接口的通用结果回调。
 *
 * @param <T> 成功结果的类型
 */
public interface PlatformCallback<T> {

    void onSuccess(T result);

    void onFailure(PlatformException error);
}
