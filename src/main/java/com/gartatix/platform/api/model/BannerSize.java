package com.gartatix.platform.api.model;

/**
 * Banner 广告尺寸枚举
 * 
 * 定义标准 Banner 广告尺寸。
 */
public enum BannerSize {
    
    /**
     * 智能 Banner（自适应屏幕宽度）
     */
    SMART_BANNER(0, 0, "智能横幅"),
    
    /**
     * 标准横幅（320x50 dp）
     */
    BANNER_320x50(320, 50, "标准横幅"),
    
    /**
     * IAB 全横幅（468x60 dp）
     */
    BANNER_468x60(468, 60, "IAB 全横幅"),
    
    /**
     * 大横幅（320x100 dp）
     * <p>
     * 比标准尺寸更高。
     */
    LARGE_BANNER_320x100(320, 100, "大横幅"),
    
    /**
     * 中等矩形（300x250 dp）
     */
    MEDIUM_RECTANGLE_300x250(300, 250, "中矩形");
    
    private final int width;
    private final int height;
    private final String description;
    
    /**
     * SMART_BANNER uses 0x0 to mark an adaptive width, not as a real size. Check isSmartBanner()
     * before using width or height.
     */
    BannerSize(int width, int height, String description) {
        this.width = width;
        this.height = height;
        this.description = description;
    }
    
    /**
     * 获取宽度（dp）
     * 
     * @return 宽度，智能 Banner 返回 0
     */
    public int getWidth() {
        return width;
    }
    
    /**
     * 获取高度（dp）
     * 
     * @return 高度，智能 Banner 返回 0
     */
    public int getHeight() {
        return height;
    }
    
    /**
     * 获取描述
     * 
     * @return 尺寸描述
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * 是否为智能 Banner
     * 
     * @return 如果是智能 Banner 返回 true
     */
    public boolean isSmartBanner() {
        return this == SMART_BANNER;
    }
    
    @Override
    public String toString() {
        if (isSmartBanner()) {
            return description + " (自适应)";
        }
        // Prints as, for example, "标准横幅 (320×50dp)". The smart banner prints without dimensions.
        return description + " (" + width + "×" + height + "dp)";
    }
}
