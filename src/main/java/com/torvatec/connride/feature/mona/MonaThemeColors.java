package com.torvatec.connride.feature.mona;

/**
 * Resource ids that the code reads under these names: each is the id of R.
 */
public final class MonaThemeColors {
    public static final int maneuverDistanceBarFilled = R.attr.maneuverDistanceBarFilled;
    public static final int routeColor1 = R.attr.routeColor1;
    public static final int routeColor2 = R.attr.routeColor2;
    public static final int routeColor3 = R.attr.routeColor3;
    public static final int routeColor4 = R.attr.routeColor4;

    private MonaThemeColors() {
    }
}
