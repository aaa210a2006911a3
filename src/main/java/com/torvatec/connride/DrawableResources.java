/*
 * Maps field names to drawable resource ids, each set from R.drawable. The right-hand name is the
 * one that identifies the resource: brightnessLevel0 reads R.drawable.brightness_level_0, so a
 * search by resource name must use the snake_case form.
 */
package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (drawable): each is the id of R.
 */
public final class DrawableResources {
    /**
     * Seven brightness ids: six fixed levels from 0 to 100 in steps of 20, plus an auto entry.
     */
    public static final int brightnessLevel0 = R.drawable.brightness_level_0;
    public static final int brightnessLevel20 = R.drawable.brightness_level_20;
    public static final int brightnessLevel40 = R.drawable.brightness_level_40;
    public static final int brightnessLevel60 = R.drawable.brightness_level_60;
    public static final int brightnessLevel80 = R.drawable.brightness_level_80;
    public static final int brightnessLevel100 = R.drawable.brightness_level_100;
    public static final int brightnessLevelAuto = R.drawable.brightness_level_auto;
    public static final int optionHighlighted = R.drawable.option_highlighted;
    public static final int optionSelected = R.drawable.option_selected;
    public static final int optionUnselected = R.drawable.option_unselected;
    public static final int ic_charging_stations = R.drawable.ic_charging_stations;
    public static final int ic_eat_and_drink = R.drawable.ic_eat_and_drink;
    public static final int ic_favorites = R.drawable.ic_favorites;
    public static final int ic_health = R.drawable.ic_health;
    public static final int ic_lodging = R.drawable.ic_lodging;
    public static final int ic_other = R.drawable.ic_other;
    public static final int ic_petrol_stations = R.drawable.ic_petrol_stations;
    /**
     * Each of the seven ic_ category icons above has an ic_search_bar_ counterpart with the same
     * suffix: charging_stations, eat_and_drink, favorites, health, lodging, other and
     * petrol_stations.
     */
    public static final int ic_search_bar_charging_stations = R.drawable.ic_search_bar_charging_stations;
    public static final int ic_search_bar_eat_and_drink = R.drawable.ic_search_bar_eat_and_drink;
    public static final int ic_search_bar_favorites = R.drawable.ic_search_bar_favorites;
    public static final int ic_search_bar_health = R.drawable.ic_search_bar_health;
    public static final int ic_search_bar_lodging = R.drawable.ic_search_bar_lodging;
    public static final int ic_search_bar_other = R.drawable.ic_search_bar_other;
    public static final int ic_search_bar_petrol_stations = R.drawable.ic_search_bar_petrol_stations;

    private DrawableResources() {
    }
}
