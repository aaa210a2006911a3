/*
 * Names colour resource ids for the code. Each value is the int id of a colour or colour state
 * list, not a colour itself. ContextCompat.getColor, or getColorStateList for state lists,
 * resolves the id against the current context, so the same name can yield different colours under
 * different resource qualifiers such as night mode.
 */
package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (colour): each is the id of R.
 */
public final class ColorRes {
    /**
     * PRIMARY and SECONDARY are in upper case, while most names below use camel or snake case. The
     * case has no effect, since each field is only the id under its own name.
     */
    public static final int PRIMARY = R.color.PRIMARY;
    public static final int SECONDARY = R.color.SECONDARY;
    public static final int accent_color = R.color.accent_color;
    public static final int activeTripTitle = R.color.activeTripTitle;
    public static final int backgroundColor = R.color.backgroundColor;
    /**
     * The bar colours, like the meter and speedometer colours further down, are separate ids for
     * each part (background, active, scale, text), so changing one part leaves the others as they
     * are.
     */
    public static final int barActiveColor = R.color.barActiveColor;
    public static final int barBackgroundColor = R.color.barBackgroundColor;
    public static final int barScaleColor = R.color.barScaleColor;
    public static final int barScaleTextColor = R.color.barScaleTextColor;
    public static final int battery_indicator_tint = R.color.battery_indicator_tint;
    public static final int bottomLabelTextColor = R.color.bottomLabelTextColor;
    public static final int bottomValueTextColor = R.color.bottomValueTextColor;
    public static final int buttonBackground = R.color.buttonBackground;
    public static final int buttonHighlightedBackground = R.color.buttonHighlightedBackground;
    public static final int buttonHighlightedText = R.color.buttonHighlightedText;
    /**
     * chartRightFill is its own id, distinct from chartRight, so a line and its fill can differ.
     */
    public static final int chartLeft = R.color.chartLeft;
    public static final int chartRight = R.color.chartRight;
    public static final int chartRightFill = R.color.chartRightFill;
    public static final int connected_green = R.color.connected_green;
    public static final int dealer_favorite_text = R.color.dealer_favorite_text;
    public static final int destructive_button_background = R.color.destructive_button_background;
    public static final int destructive_button_text = R.color.destructive_button_text;
    /**
     * disabledTint and enabledTint are two ids. A view that changes state must set the other id
     * itself, since nothing here links them.
     */
    public static final int disabledTint = R.color.disabledTint;
    public static final int enabledTint = R.color.enabledTint;
    public static final int favoriteActive = R.color.favoriteActive;
    public static final int favoriteInactive = R.color.favoriteInactive;
    public static final int gridTint = R.color.gridTint;
    public static final int highlighted_button_text = R.color.highlighted_button_text;
    public static final int highlighted_button_tint = R.color.highlighted_button_tint;
    public static final int link_color = R.color.link_color;
    public static final int maintenance_icon_tint = R.color.maintenance_icon_tint;
    public static final int markerLabel = R.color.markerLabel;
    public static final int menu_icon_tint = R.color.menu_icon_tint;
    public static final int meterActiveColor = R.color.meterActiveColor;
    public static final int meterArrowColor = R.color.meterArrowColor;
    public static final int meterBackgroundColor = R.color.meterBackgroundColor;
    public static final int meterTextColor = R.color.meterTextColor;
    public static final int ongoingTripTitle = R.color.ongoingTripTitle;
    public static final int placeholderTint = R.color.placeholderTint;
    /**
     * Each polyline style has a colour and an outline colour, four ids in all: solid and dotted,
     * each with an outline.
     */
    public static final int polylineDotted = R.color.polylineDotted;
    public static final int polylineDottedOutline = R.color.polylineDottedOutline;
    public static final int polylineSolid = R.color.polylineSolid;
    public static final int polylineSolidOutline = R.color.polylineSolidOutline;
    public static final int recordedTripTitle = R.color.recordedTripTitle;
    public static final int search_bar_icon = R.color.search_bar_icon;
    public static final int search_bar_text = R.color.search_bar_text;
    public static final int search_icon_tint = R.color.search_icon_tint;
    /**
     * The service button colours form a grid of eight ids: background or text, normal or pressed,
     * and each of these has a _logout variant.
     */
    public static final int service_button_background_normal = R.color.service_button_background_normal;
    public static final int service_button_background_normal_logout = R.color.service_button_background_normal_logout;
    public static final int service_button_background_pressed = R.color.service_button_background_pressed;
    public static final int service_button_background_pressed_logout = R.color.service_button_background_pressed_logout;
    public static final int service_button_text_normal = R.color.service_button_text_normal;
    public static final int service_button_text_normal_logout = R.color.service_button_text_normal_logout;
    public static final int service_button_text_pressed = R.color.service_button_text_pressed;
    public static final int service_button_text_pressed_logout = R.color.service_button_text_pressed_logout;
    public static final int speedometerBackgroundColor = R.color.speedometerBackgroundColor;
    public static final int speedometerTextColor = R.color.speedometerTextColor;
    /**
     * The enabled and disabled start-button colours are separate ids, and the caller picks between
     * them.
     */
    public static final int startButtonDisabled = R.color.startButtonDisabled;
    public static final int startButtonEnabled = R.color.startButtonEnabled;
    /**
     * statusBarDark and statusBarLight are two ids, not one colour with variants; which one is
     * used is decided where they are read.
     */
    public static final int statusBarDark = R.color.statusBarDark;
    public static final int statusBarLight = R.color.statusBarLight;
    public static final int swipe_refresh = R.color.swipe_refresh;
    public static final int tab_icon_tint = R.color.tab_icon_tint;
    public static final int trip_card_text = R.color.trip_card_text;
    public static final int waypoint_drag_background = R.color.waypoint_drag_background;
    public static final int white = R.color.white;

    private ColorRes() {
    }
}
