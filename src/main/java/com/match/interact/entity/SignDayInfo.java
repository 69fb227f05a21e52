/*
 * One day of the sign-in week, made Parcelable so that SignActivity can receive a list of them as
 * an intent extra. writeToParcel and CREATOR must agree on field order: day, coins, signed, today.
 */
package com.match.interact.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 签到日: one day of the sign-in reward week.
 */
public class SignDayInfo implements Parcelable {
    private final int day;
    private final int coins;
    private final boolean signed;
    private final boolean today;

    public SignDayInfo(int day, int coins, boolean signed, boolean today) {
        this.day = day;
        this.coins = coins;
        this.signed = signed;
        this.today = today;
    }

    public int getDay() {
        return day;
    }

    public int getCoins() {
        return coins;
    }

    public boolean isSigned() {
        return signed;
    }

    public boolean isToday() {
        return today;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(day);
        dest.writeInt(coins);
        // Each boolean goes into the parcel as an int, 1 for true and 0 for false.
        dest.writeInt(signed ? 1 : 0);
        dest.writeInt(today ? 1 : 0);
    }

    public static final Creator<SignDayInfo> CREATOR = new Creator<SignDayInfo>() {
        @Override
        public SignDayInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four reads follow the write order.
            // For example, 3, 50, 0, 1 gives day 3, 50 coins, not signed, today.
            return new SignDayInfo(in.readInt(), in.readInt(), in.readInt() == 1, in.readInt() == 1);
        }

        @Override
        public SignDayInfo[] newArray(int size) {
            return new SignDayInfo[size];
        }
    };
}
