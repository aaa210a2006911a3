package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (string): each is the id of R.
 */
public final class StringIds {
    public static final int addAsWaypoint = R.string.addAsWaypoint;
    public static final int editGuidance = R.string.editGuidance;
    public static final int editGuidanceTitle = R.string.editGuidanceTitle;
    public static final int hud_label_inverted = R.string.hud_label_inverted;
    public static final int hud_label_upright = R.string.hud_label_upright;
    public static final int noEntries = R.string.noEntries;
    public static final int placeDetailsTitle = R.string.placeDetailsTitle;
    public static final int startGuidance = R.string.startGuidance;
    public static final int startNewGuidance = R.string.startNewGuidance;

    private StringIds() {
    }
}
