/*
 * A profile entry made Parcelable so that it, and lists of it, can pass in Intents or Bundles.
 * UserDetailInfo holds a list of these, and UserModel.updateDetailsInfos sends such a list as
 * JSON.
 */
package com.jalritec.mature.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 详细信息: one profile entry; code is the dictionary id, value the chosen ids joined with ",".
 */
public class ProfileDetailInfo implements Parcelable {
    private int type;
    private int code;
    private String value;

    public ProfileDetailInfo(int type, int code, String value) {
        this.type = type;
        this.code = code;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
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
        // Fields are written in the order type, code, value. createFromParcel reads them back in
        // that same order through the constructor, so both sides must change together.
        dest.writeInt(type);
        dest.writeInt(code);
        dest.writeString(value);
    }

    public static final Creator<ProfileDetailInfo> CREATOR = new Creator<ProfileDetailInfo>() {
        @Override
        public ProfileDetailInfo createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the two readInt calls fill type and
            // then code.
            return new ProfileDetailInfo(in.readInt(), in.readInt(), in.readString());
        }

        @Override
        public ProfileDetailInfo[] newArray(int size) {
            return new ProfileDetailInfo[size];
        }
    };
}
