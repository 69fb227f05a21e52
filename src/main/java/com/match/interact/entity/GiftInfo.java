/*
 * One gift for sale: id, display name and coin price, with getters only, filled by Gson parsing.
 */
package com.match.interact.entity;

/**
 * 礼物
 */
public class GiftInfo {
    private String giftId;
    private String name;
    private int coins;

    public String getGiftId() {
        return giftId;
    }

    public String getName() {
        return name;
    }

    public int getCoins() {
        return coins;
    }
}
