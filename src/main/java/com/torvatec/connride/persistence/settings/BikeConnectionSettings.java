/*
 * Stores and reads the last bike connection time as a long under one AppPreferences key.
 */
package com.torvatec.connride.persistence.settings;

import com.torvatec.connride.persistence.AppPreferences;

public class BikeConnectionSettings {

    private static final String APP_SETTINGS_LAST_BIKE_CONNECTED_TIME = "app_settings_last_bike_connected_time";

    public static long getLastBikeConnectedTime() {
        // An unset key yields 0, the same as a stored 0, so the two cases can't be told apart.
        long defaultLastBikeConnectedTime = 0;
        return AppPreferences.getInstance().getLong(APP_SETTINGS_LAST_BIKE_CONNECTED_TIME, defaultLastBikeConnectedTime);
    }

    public static void setLastBikeConnectedTime(long time) {
        AppPreferences.getInstance().putLong(
                APP_SETTINGS_LAST_BIKE_CONNECTED_TIME,
                time
        );
    }

}
