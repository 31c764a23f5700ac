/*
 * Carries a platform name, a debug flag and a string map of extra parameters that platform
 * implementations read for their own settings; the Vivo services look up their auth key and role
 * fields there. A new instance holds an empty mutable map with debug off.
 */
package com.gartatix.platform.api.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 平台配置类。
 */
public class PlatformConfig implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    /** 平台名称 */
    private String platformName;
    
    /** 额外的配置参数，用于传递平台特定的配置信息 */
    private Map<String, String> extraParams;
    
    /** 是否为调试模式，不同平台的含义可能不同 */
    private boolean debugMode;
    
    /**
     * 构造函数
     */
    public PlatformConfig() {
        this.extraParams = new HashMap<>();
        this.debugMode = false;
    }
    
    /**
     * 获取平台名称
     * @return 平台名称
     */
    public String getPlatformName() {
        return platformName;
    }
    
    /**
     * 设置平台名称
     * @param platformName 平台名称
     */
    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }
    
    /**
     * 是否为调试模式
     * @return 是否为调试模式
     */
    public boolean isDebugMode() {
        return debugMode;
    }
    
    /**
     * 设置调试模式
     * @param debugMode 是否为调试模式
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
    
    /**
     * 获取额外的配置参数
     * @return 额外的配置参数
     */
    public Map<String, String> getExtraParams() {
        // Returns the held map itself rather than a copy, so entries changed through it are seen
        // by every later reader of this config.
        return extraParams;
    }
    
    /**
     * 设置额外的配置参数
     * @param extraParams 额外的配置参数
     */
    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }
    
    /**
     * 添加额外的配置参数
     * @param key 键
     * @param value 值
     */
    public void putExtraParam(String key, String value) {
        // Requires the held map to be non-null and writable; it writes into the map last given to
        // setExtraParams, which that caller still shares.
        extraParams.put(key, value);
    }
    
    @Override
    public String toString() {
        return "PlatformConfig{" +
                "platformName='" + platformName + '\'' +
                ", debugMode=" + debugMode +
                ", extraParams=" + extraParams +
                '}';
    }
}
