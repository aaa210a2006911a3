package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (colour): each is the id of R.
 */
public final class AppColors {
    public static final int SEARCH_BACKGROUND = R.color.SEARCH_BACKGROUND;
    public static final int SEARCH_TEXT = R.color.SEARCH_TEXT;
    public static final int SEEK_BAR_LINE = R.color.SEEK_BAR_LINE;
    public static final int SEEK_BAR_PROGRESS = R.color.SEEK_BAR_PROGRESS;
    public static final int defaultTint = R.color.defaultTint;
    public static final int swipe_delete_background = R.color.swipe_delete_background;

    private AppColors() {
    }
}
