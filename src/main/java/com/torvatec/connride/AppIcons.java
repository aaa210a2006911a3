package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (drawable, menu): each is the id of R.
 */
public final class AppIcons {
    public static final int crop_image = R.menu.crop_image;
    public static final int ic_profile = R.drawable.ic_profile;
    public static final int menu_confirm = R.menu.menu_confirm;
    public static final int recorded_trips_menu = R.menu.recorded_trips_menu;

    private AppIcons() {
    }
}
