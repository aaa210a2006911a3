package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (dimension, plurals): each is the id of R.
 */
public final class AppResources {
    public static final int MAP_UPDATE_REGIONS = R.plurals.MAP_UPDATE_REGIONS;
    public static final int PLURALS_TRIPS_ACTIONBAR_OVEWVIEW = R.plurals.PLURALS_TRIPS_ACTIONBAR_OVEWVIEW;
    public static final int c = R.plurals.c;
    public static final int peekWidthMin = R.dimen.peekWidthMin;
    public static final int pluralRes = R.plurals.pluralRes;
    public static final int pointsCount = R.plurals.pointsCount;

    private AppResources() {
    }
}
