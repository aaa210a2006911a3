package com.torvatec.connride.feature.mona;

/**
 * Resource ids that the code reads under these names: each is the id of R.
 */
public final class IdRes {
    public static final int arrow_icon = R.id.arrow_icon;
    public static final int background = R.id.background;
    public static final int filter_app_count = R.id.filter_app_count;
    public static final int filter_heading = R.id.filter_heading;
    public static final int icon = R.id.icon;
    public static final int ok_icon = R.id.ok_icon;
    public static final int title = R.id.title;

    private IdRes() {
    }
}
