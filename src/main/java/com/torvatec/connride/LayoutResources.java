package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (layout): each is the id of R.
 */
public final class LayoutResources {
    public static final int BIKE_RANGE_CALCULATION = R.layout.bike_range_calculation;
    public static final int CUSTOM_COM_BUTTON_WITH_NUMBER = R.layout.custom_com_button_with_number;
    public static final int FRAGMENT_DOWNLOAD_REGIONS = R.layout.download_regions_fragment;
    public static final int chargingStationFilter = R.layout.charging_station_filter;
    public static final int custom_com_button_with_number = R.layout.custom_com_button_with_number;
    public static final int fragmentSettings = R.layout.settings_fragment;

    private LayoutResources() {
    }
}
