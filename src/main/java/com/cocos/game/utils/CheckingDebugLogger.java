/*
 * Writes ad lifecycle, error, config, request, response and timing messages to logcat under one
 * tag, in a bracketed format built from the enum display names. Each public logging method returns
 * at once when ENABLE_LOG is false. Most then append the caller's source position from
 * getCallerLocation, which walks a fresh stack trace past this class's own frames. Null text
 * arguments are replaced by fixed placeholders instead of failing. The flow start and end markers
 * build a title and pass it to logSeparator, which writes the rule lines.
 */
package com.cocos.game.utils;

import android.util.Log;

/**
 * Checking 广告全流程 DEBUG 日志工具类
 *
 * 功能：
 * 1. 标准化的日志格式，便于调试
 * 2. 支持广告生命周期跟踪（加载、展示、点击、关闭、奖励等）
 * 3. 支持错误信息和耗时统计
 * 4. 输出到系统日志（logcat），便于使用 adb 过滤和查看
 *
 * 使用方法：
 * 在关键节点调用 CheckingDebugLogger 的方法输出日志
 * 通过 adb logcat -s CHECKING_DEBUG 过滤查看日志
 *
 */
public class CheckingDebugLogger {

    // 日志开关
    private static final boolean ENABLE_LOG = true;

    // 日志 Tag
    private static final String TAG = "CHECKING_DEBUG";

    // 广告类型常量
    public enum AdType {
        /**
         * Every formatted line shows the display name, not the enum constant name, so changing a
         * label changes the text of all messages for that ad type.
         */
        SPLASH("开屏广告"),
        SPLASH_QUICK("极速开屏"),
        REWARD("激励视频"),
        INTERSTITIAL("插屏广告"),
        BANNER("横幅广告"),
        NATIVE("原生广告"),
        NATIVE_DIALOG("原生弹窗"),
        NATIVE_TRAN("透明自渲染");

        private final String displayName;

        AdType(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    // 生命周期事件常量
    public enum LifecycleEvent {
        /**
         * Only LOAD_FAILED and SHOW_FAILED raise a lifecycle line to warn level; every other event
         * is written at info.
         */
        LOAD_START("开始加载"),
        LOAD_SUCCESS("加载成功"),
        LOAD_FAILED("加载失败"),
        SHOW_START("开始展示"),
        SHOW_SUCCESS("展示成功"),
        SHOW_FAILED("展示失败"),
        IMPRESSION("曝光"),
        CLICKED("点击"),
        CLOSED("关闭"),
        REWARDED("获得奖励"),
        REWARD_VERIFIED("奖励验证"),
        DESTROYED("销毁"),
        CACHED("已缓存"),
        PRE_LOADED("预加载");

        private final String displayName;

        LifecycleEvent(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    // 日志级别常量
    public enum LogLevel {
        /**
         * In log(), each value maps one-to-one onto an android.util.Log level.
         */
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    /**
     * 获取调用位置信息
     * @return 格式："(AdSdkProxyName.java:71) (getRewardAd)"
     */
    private static String getCallerLocation() {
        // A new Throwable captures the current stack. Its first frame is this method and the next
        // is the public logging method, so the loop must skip every frame of this class to reach
        // the outside caller.
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        String thisClassName = CheckingDebugLogger.class.getName();

        for (StackTraceElement element : stackTrace) {
            String className = element.getClassName();
            if (!className.equals(thisClassName)) {
                // 格式：(文件名:行号) (方法名)
                return String.format("(%s:%d) (%s)", element.getFileName(), element.getLineNumber(), element.getMethodName());
            }
        }
        // Reached only when no frame outside this class exists, such as with an empty stack trace;
        // the message then ends with an empty location.
        return "";
    }

    /**
     * 输出广告生命周期日志（包含广告ID）
     *
     * @param adType         广告类型
     * @param event          生命周期事件
     * @param adId           广告ID
     * @param detail         详细信息
     */
    public static void logAdLifecycle(AdType adType, LifecycleEvent event,
                                       String adId, String detail) {
        if (!ENABLE_LOG) {
            return;
        }

        String location = getCallerLocation();

        // A null adId becomes "unknown" and a null detail becomes an empty string. For example,
        // REWARD, LOAD_START, null, null gives "[激励视频][开始加载][AdID:unknown]", then two spaces and
        // the location.
        String message = String.format("[%s][%s][AdID:%s] %s %s",
            adType.getDisplayName(),
            event.getDisplayName(),
            adId != null ? adId : "unknown",
            detail != null ? detail : "",
            location);

        if (event == LifecycleEvent.LOAD_FAILED || event == LifecycleEvent.SHOW_FAILED) {
            Log.w(TAG, message);
        } else {
            Log.i(TAG, message);
        }
    }

    /**
     * 输出广告生命周期日志（简化版）
     *
     * @param adType    广告类型
     * @param event     生命周期事件
     * @param detail    详细信息
     */
    public static void logAdLifecycle(AdType adType, LifecycleEvent event, String detail) {
        if (!ENABLE_LOG) {
            return;
        }

        String location = getCallerLocation();

        // This matches the four-argument form minus the AdID segment; Java picks the overload by
        // argument count.
        String message = String.format("[%s][%s] %s %s",
            adType.getDisplayName(),
            event.getDisplayName(),
            detail != null ? detail : "",
            location);

        if (event == LifecycleEvent.LOAD_FAILED || event == LifecycleEvent.SHOW_FAILED) {
            Log.w(TAG, message);
        } else {
            Log.i(TAG, message);
        }
    }

    /**
     * 输出广告错误日志
     *
     * @param adType    广告类型
     * @param errorMsg  错误信息
     */
    public static void logAdError(AdType adType, String errorMsg) {
        if (!ENABLE_LOG) {
            return;
        }

        String location = getCallerLocation();

        // Every logAdError overload logs at error level, whatever the content.
        Log.e(TAG, String.format("[%s][ERROR] %s %s",
            adType.getDisplayName(),
            errorMsg != null ? errorMsg : "Unknown error", location));
    }

    /**
     * 输出广告错误日志（包含错误码）
     */
    public static void logAdError(AdType adType, String errorMsg, int errorCode) {
        if (!ENABLE_LOG) {
            return;
        }

        String location = getCallerLocation();

        Log.e(TAG, String.format("[%s][ERROR][Code:%d] %s %s",
            adType.getDisplayName(), errorCode,
            errorMsg != null ? errorMsg : "Unknown error", location));
    }

    /**
     * 输出广告错误日志（包含详细描述）
     */
    public static void logAdError(AdType adType, String errorMsg, int errorCode, String detail) {
        if (!ENABLE_LOG) {
            return;
        }

        String location = getCallerLocation();

        // Argument order matters: this overload takes (message, code, detail) while the next takes
        // (adId, message, code). Both have two Strings and an int, so swapping the arguments
        // silently selects the other format.
        Log.e(TAG, String.format("[%s][ERROR][Code:%d] %s - Detail: %s %s",
            adType.getDisplayName(), errorCode,
            errorMsg != null ? errorMsg : "Unknown error",
            detail != null ? detail : "", location));
    }

    /**
     * 输出广告错误日志（包含广告ID）
     */
    public static void logAdError(AdType adType, String adId, String errorMsg, int errorCode) {
        if (!ENABLE_LOG) {
            return;
        }

        String location = getCallerLocation();

        Log.e(TAG, String.format("[%s][ERROR][AdID:%s][Code:%d] %s %s",
            adType.getDisplayName(), adId != null ? adId : "unknown", errorCode,
            errorMsg != null ? errorMsg : "Unknown error", location));
    }

    /**
     * 输出广告错误日志（包含异常）
     */
    public static void logAdError(AdType adType, String errorMsg, Throwable throwable) {
        if (!ENABLE_LOG) {
            return;
        }

        String location = getCallerLocation();

        // The throwable is passed to Log.e as its own argument, so its stack trace is printed
        // after the formatted line.
        Log.e(TAG, String.format("[%s][ERROR] %s %s",
            adType.getDisplayName(),
            errorMsg != null ? errorMsg : "Unknown error", location), throwable);
    }

    /**
     * 输出广告配置信息
     */
    public static void logAdConfig(AdType adType, String configName, String configValue) {
        if (!ENABLE_LOG) {
            return;
        }

        String location = getCallerLocation();

        // Config, request, response and metric lines are written at debug level, below the info
        // level of lifecycle lines. A null config value prints as the word null, while a null name
        // prints as nothing.
        Log.d(TAG, String.format("[%s][CONFIG] %s = %s %s",
            adType.getDisplayName(),
            configName != null ? configName : "",
            configValue != null ? configValue : "null",
            location));
    }

    /**
     * 输出广告请求信息
     */
    public static void logAdRequest(AdType adType, String adId, String requestParams) {
        if (!ENABLE_LOG) {
            return;
        }

        String location = getCallerLocation();

        Log.d(TAG, String.format("[%s][REQUEST][AdID:%s] Params: %s %s",
            adType.getDisplayName(),
            adId != null ? adId : "unknown",
            requestParams != null ? requestParams : "",
            location));
    }

    /**
     * 输出广告响应信息
     */
    public static void logAdResponse(AdType adType, String adId, String responseInfo) {
        if (!ENABLE_LOG) {
            return;
        }

        String location = getCallerLocation();

        Log.d(TAG, String.format("[%s][RESPONSE][AdID:%s] Data: %s %s",
            adType.getDisplayName(),
            adId != null ? adId : "unknown",
            responseInfo != null ? responseInfo : "",
            location));
    }

    /**
     * 输出广告耗时统计
     */
    public static void logAdMetric(AdType adType, String metricName, long durationMs) {
        if (!ENABLE_LOG) {
            return;
        }

        String location = getCallerLocation();

        // durationMs is printed as given, with no conversion or sign check. For example, metric
        // "load" with 1250 gives "load: 1250 ms".
        Log.d(TAG, String.format("[%s][METRIC] %s: %d ms %s",
            adType.getDisplayName(),
            metricName != null ? metricName : "",
            durationMs, location));
    }

    /**
     * 输出广告耗时统计（包含AD_ID）
     */
    public static void logAdMetric(AdType adType, String adId, String metricName, long durationMs) {
        if (!ENABLE_LOG) {
            return;
        }

        String location = getCallerLocation();

        Log.d(TAG, String.format("[%s][METRIC][AdID:%s] %s: %d ms %s",
            adType.getDisplayName(),
            adId != null ? adId : "unknown",
            metricName != null ? metricName : "",
            durationMs, location));
    }

    /**
     * 输出通用日志
     */
    public static void log(LogLevel level, String message) {
        if (!ENABLE_LOG) {
            return;
        }

        // A null level throws NullPointerException at this switch. Unlike the ad-specific methods,
        // this one adds no caller location.
        switch (level) {
            case VERBOSE:
                Log.v(TAG, message);
                break;
            case DEBUG:
                Log.d(TAG, message);
                break;
            case INFO:
                Log.i(TAG, message);
                break;
            case WARN:
                Log.w(TAG, message);
                break;
            case ERROR:
                Log.e(TAG, message);
                break;
        }
    }

    /**
     * 输出分隔线（用于标记流程开始/结束）
     */
    public static void logSeparator(String title) {
        if (!ENABLE_LOG) {
            return;
        }

        // The top rule line is always written. A null or empty title yields only that line;
        // otherwise a title line and a closing rule follow, three lines in all.
        Log.i(TAG, "========================================");
        if (title != null && !title.isEmpty()) {
            Log.i(TAG, "===== " + title + " =====");
            Log.i(TAG, "========================================");
        }
    }

    /**
     * 输出流程开始标记
     */
    public static void logCheckingFlowStart(String flowName) {
        logSeparator("CHECKING FLOW START: " + flowName);
    }

    /**
     * 输出流程结束标记
     */
    public static void logCheckingFlowEnd(String flowName, boolean success) {
        // For example, flowName "reward" with success false gives the title "CHECKING FLOW END:
        // reward - FAILED". The ENABLE_LOG check happens inside logSeparator, so this string is
        // built even when logging is off.
        String status = success ? "SUCCESS" : "FAILED";
        logSeparator("CHECKING FLOW END: " + flowName + " - " + status);
    }
}
