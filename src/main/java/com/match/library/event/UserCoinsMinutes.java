package com.match.library.event;

/**
 * 金币与分钟: the user's coins and free call minutes; posted whenever they change.
 */
public class UserCoinsMinutes {
    private int coins;
    private int minutes;

    public int getCoins() {
        return coins;
    }

    public int getMinutes() {
        return minutes;
    }
}
