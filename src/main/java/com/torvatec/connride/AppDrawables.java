/*
 * Names drawable resource ids for the code, some in upper case and others in camel or snake case.
 * Each value is an int id, which ContextCompat.getDrawable or ImageView.setImageResource turns
 * into an image.
 */
package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (drawable): each is the id of R.
 */
public final class AppDrawables {
    public static final int BLUETOOTH_ICON = R.drawable.bluetooth_icon;
    public static final int DIVIDER = R.drawable.divider;
    public static final int PHONE_STATE_ICON = R.drawable.phone_state_icon;
    public static final int defaultBikeImage = R.drawable.default_bike_image;
    /**
     * The ducking and mic-gain icons come in low, medium and high sets. Mic sensitivity has a
     * default in place of medium, and micMediumIcon is a separate id.
     */
    public static final int duckingHighIcon = R.drawable.ducking_high_icon;
    public static final int duckingLowIcon = R.drawable.ducking_low_icon;
    public static final int duckingMediumIcon = R.drawable.ducking_medium_icon;
    public static final int ic_action_dismiss = R.drawable.ic_action_dismiss;
    public static final int ic_action_remind_later = R.drawable.ic_action_remind_later;
    public static final int ic_delete = R.drawable.ic_delete;
    public static final int ic_notification_small = R.drawable.ic_notification_small;
    public static final int ic_swipe_to_delete = R.drawable.ic_swipe_to_delete;
    public static final int intercomConnectionErrorIcon = R.drawable.intercom_connection_error_icon;
    public static final int intercomPairingProgressIcon = R.drawable.intercom_pairing_progress_icon;
    public static final int intercomPairingSuccessIcon = R.drawable.intercom_pairing_success_icon;
    public static final int intercomWarningIcon = R.drawable.intercom_warning_icon;
    /**
     * Left and right variants are separate drawables, as are the top and bottom scroll indicators
     * further down, so each side needs its own id.
     */
    public static final int laneOpenEndLeft = R.drawable.lane_open_end_left;
    public static final int laneOpenEndRight = R.drawable.lane_open_end_right;
    public static final int micGainHighIcon = R.drawable.mic_gain_high_icon;
    public static final int micGainLowIcon = R.drawable.mic_gain_low_icon;
    public static final int micGainMediumIcon = R.drawable.mic_gain_medium_icon;
    public static final int micMediumIcon = R.drawable.mic_medium_icon;
    public static final int micSensitivityDefault = R.drawable.mic_sensitivity_default;
    public static final int micSensitivityHighIcon = R.drawable.mic_sensitivity_high_icon;
    public static final int micSensitivityLowIcon = R.drawable.mic_sensitivity_low_icon;
    public static final int notificationIcon = R.drawable.notification_icon;
    public static final int repeatMappingIcon = R.drawable.repeat_mapping_icon;
    public static final int scrollIndicatorBottom = R.drawable.scroll_indicator_bottom;
    public static final int scrollIndicatorTop = R.drawable.scroll_indicator_top;
    /**
     * Removing or renaming any of these drawables removes its R field, and this class then no
     * longer compiles, which flags the change before run time.
     */
    public static final int trip_image_placeholder = R.drawable.trip_image_placeholder;

    /**
     * No instance is ever made, because the constructor is private.
     */
    private AppDrawables() {
    }
}
