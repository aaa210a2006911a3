package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (integer): each is the id of R.
 */
public final class IntegerRes {
    public static final int webViewDefaultFixedFontSize = R.integer.webViewDefaultFixedFontSize;
    public static final int webViewDefaultFontSize = R.integer.webViewDefaultFontSize;

    private IntegerRes() {
    }
}
