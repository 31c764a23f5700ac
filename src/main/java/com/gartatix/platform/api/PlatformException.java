package com.gartatix.platform.api;

/**
 * 平台SDK通用异常类
 *
 */
public class PlatformException extends Exception {

    /**
     * 错误码
     */
    private final int errorCode;

    /**
     * 创建平台异常
     *
     * @param errorCode 错误码
     * @param message   错误信息
     */
    public PlatformException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * 创建平台异常
     *
     * @param errorCode 错误码
     * @param message   错误信息
     * @param cause     原始异常
     */
    public PlatformException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /**
     * 获取错误码
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * new PlatformException(3000, "pay not implemented") prints "PlatformException[errorCode=3000,
     * message=pay not implemented]". The cause is not included.
     */
    @Override
    public String toString() {
        return "PlatformException[errorCode=" + errorCode + ", message=" + getMessage() + "]";
    }
}
