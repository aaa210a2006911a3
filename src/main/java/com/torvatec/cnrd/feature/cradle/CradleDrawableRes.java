/*
 * Gives cradle code names for the R.drawable ids of battery levels, charging states and selected
 * item backgrounds.
 */
package com.torvatec.cnrd.feature.cradle;

/**
 * Drawables of the cradle ConHub list, each the id of R.
 */
public final class CradleDrawableRes {
    /**
     * Battery levels run in steps of 20 from 20 to 100, and no constant covers a level below 20.
     */
    public static final int battery_100 = R.drawable.cradle_battery_100;
    public static final int battery_20 = R.drawable.cradle_battery_20;
    public static final int battery_40 = R.drawable.cradle_battery_40;
    public static final int battery_60 = R.drawable.cradle_battery_60;
    public static final int battery_80 = R.drawable.cradle_battery_80;
    public static final int charging = R.drawable.cradle_charging;
    public static final int charging_cradle = R.drawable.cradle_charging_cradle;
    /**
     * Two selected backgrounds: a plain one and one for when input is available.
     */
    public static final int conhub_item_selected_background = R.drawable.cradle_conhub_item_selected_background;
    public static final int conhub_item_selected_background_input_available = R.drawable.cradle_conhub_item_selected_background_input_available;

    private CradleDrawableRes() {
    }
}
