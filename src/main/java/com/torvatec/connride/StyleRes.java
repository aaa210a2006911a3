/*
 * Lists style and theme ids for dialogs, bottom sheets, onboarding, month views and spotlight
 * views, each set from R.style. A field holds only the id; the style's attributes are applied when
 * the id is passed to a view, dialog or theme call.
 */
package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (style): each is the id of R.
 */
public final class StyleRes {
    public static final int ALLOW_RECORDING_STYLE = R.style.ALLOW_RECORDING_STYLE;
    public static final int AppDialogStyle = R.style.AppDialogStyle;
    public static final int BottomSheetDialog = R.style.BottomSheetDialog;
    public static final int DateStampBlockStyle = R.style.DateStampBlockStyle;
    public static final int DialogWindowAnimation = R.style.DialogWindowAnimation;
    public static final int MonthViewDefault = R.style.MonthViewDefault;
    public static final int MoreDialogStyle = R.style.MoreDialogStyle;
    public static final int OnboardingDialogStyle = R.style.OnboardingDialogStyle;
    public static final int THEME = R.style.THEME;
    public static final int VehiclesTheme = R.style.VehiclesTheme;
    public static final int b = R.style.b;
    /**
     * The selected and unselected dealer favorite states use two separate styles.
     */
    public static final int dealer_favorite_selected = R.style.dealer_favorite_selected;
    public static final int dealer_favorite_unselected = R.style.dealer_favorite_unselected;
    public static final int forestBlueDefault = R.style.forestBlueDefault;
    public static final int menu_bottom_sheet_dialog = R.style.menu_bottom_sheet_dialog;
    public static final int popup_dialog_animation = R.style.popup_dialog_animation;
    public static final int popup_dialog_theme = R.style.popup_dialog_theme;
    /**
     * spotlightDark and spotlightDefault are two separate styles, and so are themeRes and
     * themeResAlt.
     */
    public static final int spotlightDark = R.style.spotlightDark;
    public static final int spotlightDefault = R.style.spotlightDefault;
    public static final int themeRes = R.style.themeRes;
    public static final int themeResAlt = R.style.themeResAlt;

    private StyleRes() {
    }
}
