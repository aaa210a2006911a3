/*
 * Pairs a styleable attribute array with the indexes into the TypedArray that
 * obtainStyledAttributes returns for it: the ManeuverDistanceBar_ fields index an array obtained
 * with ManeuverDistanceBar.
 */
package com.torvatec.connride.feature.mona;

/**
 * Resource ids that the code reads under these names: each is the id of R.
 */
public final class ManeuverBarStyleable {
    public static final int[] ManeuverDistanceBar = R.styleable.ManeuverDistanceBar;
    public static final int ManeuverDistanceBar_colorEmpty = R.styleable.ManeuverDistanceBar_colorEmpty;
    public static final int ManeuverDistanceBar_colorFilled = R.styleable.ManeuverDistanceBar_colorFilled;
    public static final int ManeuverDistanceBar_direction = R.styleable.ManeuverDistanceBar_direction;
    public static final int ManeuverDistanceBar_level = R.styleable.ManeuverDistanceBar_level;
    public static final int ManeuverDistanceBar_segmentCount = R.styleable.ManeuverDistanceBar_segmentCount;
    public static final int ManeuverDistanceBar_segmentPadding = R.styleable.ManeuverDistanceBar_segmentPadding;
    /**
     * attrs and spanCount both come from the LinearLayoutPagerManager styleable, so spanCount
     * indexes only an array obtained with attrs.
     */
    public static final int[] attrs = R.styleable.LinearLayoutPagerManager;
    public static final int spanCount = R.styleable.LinearLayoutPagerManager_spanCount;

    private ManeuverBarStyleable() {
    }
}
