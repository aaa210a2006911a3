package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (menu): each is the id of R.
 */
public final class MenuIds {
    public static final int activity_album = R.menu.activity_album;

    private MenuIds() {
    }
}
