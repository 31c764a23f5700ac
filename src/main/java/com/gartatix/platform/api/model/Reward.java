/*
 * Immutable reward whose type and amount are fixed by the constructor without checks, so a null
 * type or a negative amount passes through.
 */
package com.gartatix.platform.api.model;

/**
 * 激励广告发放的奖励。
 */
public class Reward {

    private final String type;
    private final int amount;

    public Reward(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
