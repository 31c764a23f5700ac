package com.gartatix.platform.api.model;

import com.gartatix.platform.api.PlatformException;

/**
 * 广告回调接口
 * 
 * 广告生命周期的主要回调，用于处理广告加载、展示、关闭等事件。
 * 
 * 回调顺序：
 * 1. onAdLoaded - 加载成功
 * 2. onAdShown - 开始展示
 * 3. onAdReward - 奖励发放（仅激励广告）
 * 4. onAdClosed - 广告关闭
 * 
 * 或者：
 * 1. onAdFailed - 加载失败
 * 
 * @param <T> 广告对象类型
 */
public interface AdCallback<T> {
    
    /**
     * 广告加载成功
     * 
     * 此时可以展示广告。
     * 
     * @param ad 广告对象，类型取决于广告格式
     */
    void onAdLoaded(T ad);
    
    /**
     * 广告加载失败
     * 
     * @param error 失败原因
     */
    void onAdFailed(PlatformException error);
    
    /**
     * 广告开始展示
     */
    void onAdShown();
    
    /**
     * 广告关闭
     * 
     * 用户关闭广告或广告自动消失。
     */
    void onAdClosed();
    
    /**
     * 广告奖励发放
     * 
     * 此方法仅适用于激励广告，在用户完成观看后调用。
     * 
     * @param reward 奖励信息
     */
    void onAdReward(Reward reward);
}
