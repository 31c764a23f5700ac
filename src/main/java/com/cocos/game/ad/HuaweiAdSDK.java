/*
 * Process-wide singleton created lazily with double-checked locking; the private constructor
 * prevents any other instance.
 */
package com.cocos.game.ad;

/**
 * 进程内的广告 SDK 单例，渠道初始化时提前创建。
 */
public final class HuaweiAdSDK {

    /**
     * volatile is required for double-checked locking, so other threads never see a partly built
     * instance.
     */
    private static volatile HuaweiAdSDK instance;

    private HuaweiAdSDK() {
    }

    public static HuaweiAdSDK getInstance() {
        if (instance == null) {
            synchronized (HuaweiAdSDK.class) {
                if (instance == null) {
                    instance = new HuaweiAdSDK();
                }
            }
        }
        return instance;
    }
}
