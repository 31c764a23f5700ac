/*
 * Holds one snapshot of a player's anti-addiction state (real-name status, age group, curfew flag,
 * minutes played and left, and an optional warning) and derives from it whether play is allowed.
 * Fields change only through the setters, and isMinor and canPlay read them fresh on each call, so
 * they always reflect the latest values set.
 */
package com.gartatix.platform.api.model;

import java.io.Serializable;

/**
 * 防沉迷信息。
 */
public class AntiAddictionInfo implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    /** 是否已完成实名认证 */
    private boolean isRealNameVerified;
    
    /** 用户年龄段 */
    private int ageGroup;
    
    /** 剩余可玩时长（分钟，-1表示无限制） */
    private int remainingTime;
    
    /** 是否在宵禁时间段内 */
    private boolean isInCurfew;
    
    /** 今日已玩时长（分钟） */
    private int todayPlayTime;
    
    /** 是否需要显示提示 */
    private boolean needShowWarning;
    
    /** 提示消息 */
    private String warningMessage;
    
    /**
     * A new instance is unverified, has age group 0 and has remaining time -1, so it reports
     * unlimited time, yet canPlay stays false until verification is set.
     */
    public AntiAddictionInfo() {
        this.remainingTime = -1;
        this.isRealNameVerified = false;
        this.ageGroup = 0;
    }

    public boolean isRealNameVerified() {
        return isRealNameVerified;
    }

    public void setRealNameVerified(boolean verified) {
        isRealNameVerified = verified;
    }

    public int getAgeGroup() {
        return ageGroup;
    }

    /**
     * 设置年龄组。
     *
     * @param ageGroup 年龄组，1~3 表示未成年人
     */
    public void setAgeGroup(int ageGroup) {
        this.ageGroup = ageGroup;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int minutes) {
        this.remainingTime = minutes;
    }

    public boolean isInCurfew() {
        return isInCurfew;
    }

    public void setInCurfew(boolean curfew) {
        isInCurfew = curfew;
    }

    public int getTodayPlayTime() {
        return todayPlayTime;
    }

    public void setTodayPlayTime(int minutes) {
        this.todayPlayTime = minutes;
    }

    public boolean isNeedShowWarning() {
        return needShowWarning;
    }

    public void setNeedShowWarning(boolean show) {
        this.needShowWarning = show;
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    public void setWarningMessage(String message) {
        this.warningMessage = message;
    }

    /**
     * Only groups 1 to 3 count as minors, so group 0 (unknown) and group 4 never trigger the
     * minor-only rules.
     */
    public boolean isMinor() {
        return ageGroup >= 1 && ageGroup <= 3;
    }

    /**
     * Checks run in order: unverified blocks play, then a minor in curfew is blocked, and
     * otherwise only an exact 0 blocks, so -1 allows play. Example: verified, group 4, in curfew,
     * remaining -1 gives true.
     */
    public boolean canPlay() {
        if (!isRealNameVerified) {
            return false;
        }
        if (isInCurfew && isMinor()) {
            return false;
        }
        return remainingTime != 0;
    }
    
    @Override
    public String toString() {
        return "AntiAddictionInfo{" +
                "isRealNameVerified=" + isRealNameVerified +
                ", ageGroup=" + ageGroup +
                ", remainingTime=" + remainingTime +
                ", isInCurfew=" + isInCurfew +
                ", todayPlayTime=" + todayPlayTime +
                ", needShowWarning=" + needShowWarning +
                ", warningMessage='" + warningMessage + '\'' +
                '}';
    }
}
