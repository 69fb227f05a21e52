/*
 * Returns the freshest cached fix among the enabled location providers. It does not request a new
 * fix.
 */
package com.match.library.manager;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.match.library.application.App;

/**
 * 位置管理
 */
public class AppLocationManager {
    private static final AppLocationManager instance = new AppLocationManager();

    public static AppLocationManager Instance() {
        return instance;
    }

    /**
     * @return the newest location any provider knows, null without one or without permission
     */
    public Location getLastKnownLocation() {
        LocationManager manager = (LocationManager) App.mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // getProviders(true) lists only the enabled providers. Among their cached fixes, the
            // one with the largest getTime wins, so a one-minute-old fix beats an hour-old one
            // whichever provider gave it.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Without location permission the lookup throws a SecurityException. It is reported as
            // no location instead of being passed on.
            return null;
        }
        return best;
    }
}
