package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (font): each is the id of R.
 */
public final class FontRes {
    public static final int markerLabel = R.font.marker_label;

    private FontRes() {
    }
}
