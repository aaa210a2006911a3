package com.torvatec.cnrd.feature.cradle;

/**
 * Layouts of cradle mode as the cradle code names them, each the id of R.
 */
public final class CradleLayoutIds {
    public static final int cradle_gif = R.layout.fragment_cradle_onboarding;
    public static final int cradleHomeCard = R.layout.view_cradle_home_card;
    public static final int radioLayout = R.layout.cradle_settings_item_option;
    public static final int verticalProgressBar = R.layout.view_cradle_vertical_progress_bar;
    public static final int conhubDevices = R.layout.view_cradle_home_conhub_devices;
    public static final int inputOverlayLayout = R.layout.view_cradle_input_overlay;
    public static final int mmcTutorialOverlayLayout = R.layout.view_cradle_mmc_tutorial_overlay;
    public static final int toastOverlayLayout = R.layout.view_cradle_toast_overlay;

    private CradleLayoutIds() {
    }
}
