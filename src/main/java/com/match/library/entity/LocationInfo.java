/*
 * Holds a latitude and longitude pair. There are no setters, so the values arrive only through
 * deserialization, such as Gson.
 */
package com.match.library.entity;

import java.io.Serializable;

/**
 * 位置信息
 */
public class LocationInfo implements Serializable {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
