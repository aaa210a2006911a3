package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (drawable): each is the id of R.
 */
public final class DrawableResources {
    public static final int ic_charging_stations = R.drawable.ic_charging_stations;
    public static final int ic_eat_and_drink = R.drawable.ic_eat_and_drink;
    public static final int ic_favorites = R.drawable.ic_favorites;
    public static final int ic_health = R.drawable.ic_health;
    public static final int ic_lodging = R.drawable.ic_lodging;
    public static final int ic_other = R.drawable.ic_other;
    public static final int ic_petrol_stations = R.drawable.ic_petrol_stations;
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
