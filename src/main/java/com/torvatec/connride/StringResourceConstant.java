/*
 * Provides string ids for map region status, route optimization modes, race stats units, weather
 * states and placeholder texts, each set from the R.string field of the same name. Storing ids
 * keeps formatting and translation in the resources.
 */
package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (string): each is the id of R.
 */
public final class StringResourceConstant {
    public static final int GLOBAL_NO_VALUE = R.string.GLOBAL_NO_VALUE;
    public static final int MAP_PUBLICATION_DATE = R.string.MAP_PUBLICATION_DATE;
    /**
     * The four MAP_REGION_ ids are separate strings for fetching, failed installation, installing
     * and uninstalling.
     */
    public static final int MAP_REGION_FETCHING = R.string.MAP_REGION_FETCHING;
    public static final int MAP_REGION_INSTALLATION_FAILED = R.string.MAP_REGION_INSTALLATION_FAILED;
    public static final int MAP_REGION_INSTALLING = R.string.MAP_REGION_INSTALLING;
    public static final int MAP_REGION_UNINSTALLING = R.string.MAP_REGION_UNINSTALLING;
    public static final int MAX_SHORT = R.string.MAX_SHORT;
    public static final int MIN_SHORT = R.string.MIN_SHORT;
    public static final int NO_ADDRESS = R.string.NO_ADDRESS;
    public static final int NO_BIKE = R.string.NO_BIKE;
    public static final int RACE_STATS_RPM_UNIT = R.string.RACE_STATS_RPM_UNIT;
    public static final int RACE_STATS_SPEED_SUFFIX = R.string.RACE_STATS_SPEED_SUFFIX;
    public static final int RACE_STATS_THROTTLE_UNIT = R.string.RACE_STATS_THROTTLE_UNIT;
    /**
     * One string per route optimization mode: curvy, eco, fastest and shortest.
     */
    public static final int ROUTE_OPTIMIZATION_CURVY = R.string.ROUTE_OPTIMIZATION_CURVY;
    public static final int ROUTE_OPTIMIZATION_ECO = R.string.ROUTE_OPTIMIZATION_ECO;
    public static final int ROUTE_OPTIMIZATION_FASTEST = R.string.ROUTE_OPTIMIZATION_FASTEST;
    public static final int ROUTE_OPTIMIZATION_SHORTEST = R.string.ROUTE_OPTIMIZATION_SHORTEST;
    public static final int SINGLE_TRACK = R.string.SINGLE_TRACK;
    /**
     * Empty, failure, loading and unavailable weather each get their own text.
     */
    public static final int WEATHER_EMPTY = R.string.WEATHER_EMPTY;
    public static final int WEATHER_FAILURE = R.string.WEATHER_FAILURE;
    public static final int WEATHER_LOADING = R.string.WEATHER_LOADING;
    public static final int WEATHER_UNAVAILABLE = R.string.WEATHER_UNAVAILABLE;

    private StringResourceConstant() {
    }
}
