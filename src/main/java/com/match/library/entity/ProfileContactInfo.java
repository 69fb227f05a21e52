/*
 * Pairs a contact kind, given as a ContactDataID id, with the value the user entered for it. It is
 * passed between components as a Parcelable.
 */
package com.match.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联系方式: type is a ContactDataID id.
 */
public class ProfileContactInfo implements Parcelable {
    private final int type;
    private final String value;

    public ProfileContactInfo(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in createFromParcel: the int type first, then the
        // value string. Changing the order on only one side would misread the parcel.
        dest.writeInt(type);
        dest.writeString(value);
    }

    public static final Creator<ProfileContactInfo> CREATOR = new Creator<ProfileContactInfo>() {
        @Override
        public ProfileContactInfo createFromParcel(Parcel in) {
            return new ProfileContactInfo(in.readInt(), in.readString());
        }

        @Override
        public ProfileContactInfo[] newArray(int size) {
            return new ProfileContactInfo[size];
        }
    };
}
