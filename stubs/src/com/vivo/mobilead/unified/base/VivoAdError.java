package com.vivo.mobilead.unified.base;

/**
 * Stand-in for vivo's ad SDK: an error with a code and a message.
 */
public class VivoAdError {

    public static final int CODE_NO_MEDIA_ID = 40001;
    public static final int CODE_NOT_INITIALIZED = 40002;
    public static final int CODE_NOT_LOADED = 40003;

    private final int code;
    private final String msg;

    public VivoAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "VivoAdError{code=" + code + ", msg=" + msg + '}';
    }
}
