/*
 * Holds one album photo's address and passes it between components as a Parcelable. The parcel
 * carries only the address string, written and read back in a single step.
 */
package com.match.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册照片
 */
public class AlbumInfo implements Parcelable {
    private final String url;

    public AlbumInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * the photo at the given width
     */
    public String getCropUrl(int size) {
        // Adds the width as a query parameter. For example, url "p.jpg" with size 200 gives
        // "p.jpg?size=200".
        return url + "?size=" + size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Creator<AlbumInfo> CREATOR = new Creator<AlbumInfo>() {
        @Override
        public AlbumInfo createFromParcel(Parcel in) {
            return new AlbumInfo(in.readString());
        }

        @Override
        public AlbumInfo[] newArray(int size) {
            return new AlbumInfo[size];
        }
    };
}
