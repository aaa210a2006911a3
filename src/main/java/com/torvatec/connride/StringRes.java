/*
 * Holds string ids for dialog buttons, trip units, duration units and route and favorite messages,
 * each set from the R.string field of the same name.
 */
package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (string): each is the id of R.
 */
public final class StringRes {
    public static final int ACCEPT_BUTTON = R.string.ACCEPT_BUTTON;
    public static final int CANCEL_BUTTON = R.string.CANCEL_BUTTON;
    public static final int CONFIRM_MESSAGE = R.string.CONFIRM_MESSAGE;
    /**
     * TRIP_UNIT_METRIC and TRIP_UNIT_IMPERIAL are separate strings, as are the long and short
     * duration units, so one id is chosen per unit system or display length.
     */
    public static final int TRIP_UNIT_IMPERIAL = R.string.TRIP_UNIT_IMPERIAL;
    public static final int TRIP_UNIT_METRIC = R.string.TRIP_UNIT_METRIC;
    public static final int USER_UI_DURATION_LONG_UNIT = R.string.USER_UI_DURATION_LONG_UNIT;
    public static final int USER_UI_DURATION_SHORT_UNIT = R.string.USER_UI_DURATION_SHORT_UNIT;
    public static final int errorAddAlongPolyline = R.string.errorAddAlongPolyline;
    public static final int errorGuidingNotAccessible = R.string.errorGuidingNotAccessible;
    public static final int favoriteAdded = R.string.favoriteAdded;
    public static final int favoriteRemoved = R.string.favoriteRemoved;

    private StringRes() {
    }
}
