/*
 * Exposes the one cradle dimension, the icon padding, as its R.dimen id.
 */
package com.torvatec.cnrd.feature.cradle;

/**
 * Dimensions of cradle mode.
 */
public final class CradleDimensions {
    public static final int iconPadding = R.dimen.cradle_icon_padding;

    private CradleDimensions() {
    }
}
