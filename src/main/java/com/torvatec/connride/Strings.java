package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (string): each is the id of R.
 */
public final class Strings {
    public static final int DELETE_BIKE_CONFIRMATION_DIALOG_MESSAGE = R.string.DELETE_BIKE_CONFIRMATION_DIALOG_MESSAGE;
    public static final int NO_RECORDED_TRIP = R.string.NO_RECORDED_TRIP;
    public static final int SID_CE_CR_APP_CANCEL_UPPERCASE = R.string.SID_CE_CR_APP_CANCEL_UPPERCASE;
    public static final int SID_CE_CR_APP_OK_UPPERCASE = R.string.SID_CE_CR_APP_OK_UPPERCASE;

    private Strings() {
    }
}
