/*
 * Callers register named Runnable tasks, signal consent with notifyPrivacyAgreed, and can query
 * that state later.
 */
package com.gartatix.platform.api;

/**
 * 隐私同意前后的 SDK 初始化任务调度。
 */
public interface ISdkInitializerService {

    void registerInitializer(String taskName, Runnable initTask);

    void notifyPrivacyAgreed();

    boolean hasPrivacyAgreed();
}
