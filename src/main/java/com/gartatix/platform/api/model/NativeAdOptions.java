package com.gartatix.platform.api.model;

/**
 * 原生广告配置选项
 * 
 * 用于配置原生广告的请求参数和展示选项。
 */
public class NativeAdOptions {

    /** 媒体纵横比：未知 */
    public static final int ASPECT_RATIO_UNKNOWN = 0;
    /** 媒体纵横比：任意 */
    public static final int ASPECT_RATIO_ANY = 1;
    /** 媒体纵横比：16:9（横屏视频） */
    public static final int ASPECT_RATIO_16_9 = 2;
    /** 媒体纵横比：1:1（方形） */
    public static final int ASPECT_RATIO_1_1 = 3;
    /** 媒体纵横比：9:16（竖屏视频） */
    public static final int ASPECT_RATIO_9_16 = 4;

    /**
     * Defaults are one ad, unknown aspect ratio, and URLs returned for image assets.
     */
    private int adCount = 1;
    private int mediaAspectRatio = ASPECT_RATIO_UNKNOWN;
    private boolean returnUrlsForImageAssets = true;

    /**
     * The constructor is private, so instances come only from Builder.
     */
    private NativeAdOptions() {
    }

    /**
     * 获取请求广告数量
     * 
     * @return 广告数量，1-5
     */
    public int getAdCount() {
        return adCount;
    }

    /**
     * 获取媒体纵横比
     * 
     * @return 媒体纵横比常量
     */
    public int getMediaAspectRatio() {
        return mediaAspectRatio;
    }

    /**
     * 是否为图片资源返回 URL
     * 
     * @return 是否返回 URL
     */
    public boolean isReturnUrlsForImageAssets() {
        return returnUrlsForImageAssets;
    }

    /**
     * 原生广告选项构建器
     */
    public static class Builder {
        private NativeAdOptions options = new NativeAdOptions();

        /**
         * 设置请求广告数量
         * 
         * @param count 数量，范围 1-5
         * @return Builder 实例
         */
        public Builder setAdCount(int count) {
            // Out-of-range counts are clamped, not rejected: 0 becomes 1 and 9 becomes 5.
            if (count < 1) {
                count = 1;
            } else if (count > 5) {
                count = 5;
            }
            options.adCount = count;
            return this;
        }

        /**
         * 设置媒体纵横比
         * 
         * @param aspectRatio 纵横比常量
         * @return Builder 实例
         */
        public Builder setMediaAspectRatio(int aspectRatio) {
            // Any int is stored without checking, including values outside the ASPECT_RATIO
            // constants.
            options.mediaAspectRatio = aspectRatio;
            return this;
        }

        /**
         * 设置是否为图片资源返回 URL
         * 
         * @param returnUrls 是否返回 URL
         * @return Builder 实例
         */
        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            options.returnUrlsForImageAssets = returnUrls;
            return this;
        }

        /**
         * 构建配置对象
         * 
         * @return NativeAdOptions 实例
         */
        public NativeAdOptions build() {
            // Returns the builder's own instance, so later setter calls on the same Builder also
            // change this object.
            return options;
        }
    }
}
