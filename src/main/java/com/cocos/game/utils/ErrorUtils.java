/*
 * Lookup table from numeric error codes to message text, filled once in a static block and only
 * read afterwards.
 */
package com.cocos.game.utils;

import android.util.SparseArray;

/**
 * 错误码的文字说明。
 */
public class ErrorUtils {

    /**
     * SparseArray maps int keys without boxing them.
     */
    private static final SparseArray<String> DESCRIPTIONS = new SparseArray<>();

    static {
        // -1 is also the code PreConfig reports when there is no answer or the content cannot be
        // parsed, yet the text here describes the ad case.
        DESCRIPTIONS.put(-1, "广告服务不可用或广告未开启");
        // Matches the status PreConfig reports when the config server redirects, because it does
        // not follow redirects.
        DESCRIPTIONS.put(302, "配置服务重定向");
        DESCRIPTIONS.put(1101, "用户取消登录");
        DESCRIPTIONS.put(1900, "不支持静默登录");
        DESCRIPTIONS.put(3000, "平台功能未实现");
        DESCRIPTIONS.put(3901, "登录 SDK 调用异常");
        DESCRIPTIONS.put(4901, "防沉迷参数无效");
        DESCRIPTIONS.put(4902, "防沉迷 SDK 调用异常");
        DESCRIPTIONS.put(4903, "缺少实名认证密钥");
        DESCRIPTIONS.put(5101, "登录超时");
        DESCRIPTIONS.put(5201, "广告未加载或已释放");
        DESCRIPTIONS.put(5202, "不支持的广告类型");
        DESCRIPTIONS.put(5203, "缺少广告位");
        DESCRIPTIONS.put(5204, "广告内部错误");
    }

    public static String getErrorDescription(int errorCode) {
        // Codes that are not in the table get a fallback text ending in the code, so 42 ends in
        // "(42)".
        return DESCRIPTIONS.get(errorCode, "未知错误(" + errorCode + ")");
    }
}
