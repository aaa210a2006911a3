package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (font): each is the id of R.
 */
public final class Fonts {
    public static final int markerText = R.font.marker_text;

    private Fonts() {
    }
}
