package com.match.interact.entity;

import java.util.ArrayList;

/**
 * 签到活动: whether the sign-in reward runs, and its days.
 */
public class SignActivityInfo {
    private boolean enable;
    private ArrayList<SignDayInfo> dayInfoList;

    public boolean isEnable() {
        return enable;
    }

    public ArrayList<SignDayInfo> getDayInfoList() {
        return dayInfoList;
    }
}
