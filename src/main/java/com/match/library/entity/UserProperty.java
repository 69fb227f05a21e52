/*
 * Describes a profile field the user fills in. It holds the title resource, the dictionary id
 * whose rows are offered as choices, and whether more than one row may be picked. Being
 * Parcelable, it can be passed between components.
 */
package com.match.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资料项: a profile entry to fill in from the dictionary dataID, with one value or several.
 */
public class UserProperty implements Parcelable {
    private final int titleResId;
    private final int dataID;
    private final boolean multiple;

    public UserProperty(int titleResId, int dataID, boolean multiple) {
        this.titleResId = titleResId;
        this.dataID = dataID;
        this.multiple = multiple;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getDataID() {
        return dataID;
    }

    public boolean isMultiple() {
        return multiple;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(titleResId);
        dest.writeInt(dataID);
        // The flag is written as an int, 1 or 0. createFromParcel treats only 1 as true.
        dest.writeInt(multiple ? 1 : 0);
    }

    public static final Creator<UserProperty> CREATOR = new Creator<UserProperty>() {
        @Override
        public UserProperty createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads run in the written order:
            // title, then dictionary id, then the flag. This order matches writeToParcel.
            return new UserProperty(in.readInt(), in.readInt(), in.readInt() == 1);
        }

        @Override
        public UserProperty[] newArray(int size) {
            return new UserProperty[size];
        }
    };
}
