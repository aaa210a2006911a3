/*
 * Gives mona's layout resource ids for inflation. Most field names match their resource names, but
 * three differ: APPS_AVAILABLE_LIST_FRAGMENT, homeEmpty and monaBase stand for
 * apps_available_list_fragment, home_empty and mona_base.
 */
package com.torvatec.connride.feature.mona;

/**
 * Resource ids that the code reads under these names: each is the id of R.
 */
public final class MonaLayoutIds {
    public static final int APPS_AVAILABLE_LIST_FRAGMENT = R.layout.apps_available_list_fragment;
    public static final int AVAILABLE_APP_CARD = R.layout.available_app_card;
    /**
     * This layout, along with mona_base and mona_launcher_activity below, is also in the mona
     * binding mapper's table.
     */
    public static final int MYSPIN_APPS_ACTIVITY = R.layout.myspin_apps_activity;
    public static final int filter_list_fragment = R.layout.filter_list_fragment;
    public static final int filter_list_item = R.layout.filter_list_item;
    public static final int homeEmpty = R.layout.home_empty;
    public static final int item_context_menu = R.layout.item_context_menu;
    public static final int monaBase = R.layout.mona_base;
    public static final int mona_launcher_activity = R.layout.mona_launcher_activity;

    private MonaLayoutIds() {
    }
}
