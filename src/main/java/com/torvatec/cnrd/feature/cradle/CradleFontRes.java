package com.torvatec.cnrd.feature.cradle;

/**
 * Fonts of cradle mode: the app's regular and bold fonts.
 */
public final class CradleFontRes {
    public static final int bike_info_label = R.font.font_regular;
    public static final int bold = R.font.font_bold;
    public static final int fontContentNormal = R.font.font_regular;
    public static final int fontTextBold = R.font.font_bold;
    public static final int regular = R.font.font_regular;

    private CradleFontRes() {
    }
}
