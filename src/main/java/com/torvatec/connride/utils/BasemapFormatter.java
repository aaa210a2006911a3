package com.torvatec.connride.utils;

import com.torvatec.connride.navigation.model.BaseMap;

/**
 * Formats a {@link BaseMap} as the label of its row in the base-map picker: its name and version.
 */
public final class BasemapFormatter {

    private BasemapFormatter() {
    }

    public static String format(BaseMap basemap) {
        return basemap.getName() + " " + basemap.getVersion();
    }
}
