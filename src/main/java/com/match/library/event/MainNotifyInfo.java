/*
 * Event that tells the main screen what count to show on one tab's badge. Both the tab and the
 * count are fixed at construction.
 */
package com.match.library.event;

import com.match.library.entity.MainTabType;

/**
 * 主页提醒: the count a tab's badge shows (0 hides it).
 */
public class MainNotifyInfo {
    private final MainTabType mainTabType;
    private final int count;

    public MainNotifyInfo(MainTabType mainTabType, int count) {
        this.mainTabType = mainTabType;
        this.count = count;
    }

    public MainTabType getMainTabType() {
        return mainTabType;
    }

    public int getCount() {
        return count;
    }
}
