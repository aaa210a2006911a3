/*
 * Maps colour names used by cradle code onto R.color ids, one constant per resource, with no two
 * constants sharing a resource.
 */
package com.torvatec.cnrd.feature.cradle;

/**
 * Colours of cradle mode, each the id of R.
 */
public final class CradleColorRes {
    public static final int DEFAULT_ICON_TINT = R.color.cradle_default_icon_tint;
    public static final int HIGHLIGHT = R.color.cradle_highlight;
    public static final int HIGHLIGHT_TEXT = R.color.cradle_highlight_text;
    /**
     * The arrow, conhub item and distance bar entries come in pairs, one colour for each of two
     * states.
     */
    public static final int arrowDisabled = R.color.cradle_arrow_disabled;
    public static final int arrowEnabled = R.color.cradle_arrow_enabled;
    /**
     * Three segment states: active, high score and inactive.
     */
    public static final int bike_info_segment_active = R.color.cradle_bike_info_segment_active;
    public static final int bike_info_segment_high_score = R.color.cradle_bike_info_segment_high_score;
    public static final int bike_info_segment_inactive = R.color.cradle_bike_info_segment_inactive;
    public static final int bike_info_text = R.color.cradle_bike_info_text;
    public static final int conhub_item_disabled = R.color.cradle_conhub_item_disabled;
    public static final int conhub_item_enabled = R.color.cradle_conhub_item_enabled;
    public static final int distanceBarEmpty = R.color.cradle_distance_bar_empty;
    public static final int distanceBarFilled = R.color.cradle_distance_bar_filled;
    public static final int laneSeparator = R.color.cradle_lane_separator;
    /**
     * Four meter colours: active, arrow, background and text.
     */
    public static final int meterActive = R.color.cradle_meter_active;
    public static final int meterArrow = R.color.cradle_meter_arrow;
    public static final int meterBackground = R.color.cradle_meter_background;
    public static final int meterText = R.color.cradle_meter_text;
    public static final int mif11 = R.color.cradle_mif11;
    public static final int mif8 = R.color.cradle_mif8;
    /**
     * The mmc trio covers background, highlight and text.
     */
    public static final int mmcBackground = R.color.cradle_mmc_background;
    public static final int mmcHighlight = R.color.cradle_mmc_highlight;
    public static final int mmcText = R.color.cradle_mmc_text;

    private CradleColorRes() {
    }
}
