package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (colour): each is the id of R.
 */
public final class Colors {
    public static final int loggedInTint = R.color.loggedInTint;
    public static final int loggedOutTint = R.color.loggedOutTint;
    public static final int stopIndexText = R.color.stopIndexText;

    private Colors() {
    }
}
