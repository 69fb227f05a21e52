package com.match.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 字典项: one dictionary row [shown text, id, optional extra].
 */
public class MutableArray implements Parcelable {
    private final String id;
    private final String key;
    private final String extra;

    /**
     * @param id    the id that is submitted
     * @param key   the text that is shown
     * @param extra the row's optional third value
     */
    public MutableArray(String id, String key, String extra) {
        this.id = id;
        this.key = key;
        this.extra = extra;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(key);
        dest.writeString(extra);
    }

    public static final Creator<MutableArray> CREATOR = new Creator<MutableArray>() {
        @Override
        public MutableArray createFromParcel(Parcel in) {
            return new MutableArray(in.readString(), in.readString(), in.readString());
        }

        @Override
        public MutableArray[] newArray(int size) {
            return new MutableArray[size];
        }
    };
}
