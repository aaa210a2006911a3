package com.torvatec.cnrd.feature.cradle;

/**
 * Compile-time constants in the 0x7f09 range, inlined into every reader.
 */
public final class IdRes {
    public static final int id7f090000 = 0x7f090000;
    public static final int id7f090001 = 0x7f090001;
    public static final int id7f09000d = 0x7f09000d;
    public static final int id7f09000e = 0x7f09000e;

    // Named entries read by the cradle code: the fonts of unselected and selected list items.
    public static final int defaultFont = R.font.font_regular;
    public static final int selectedFont = R.font.font_bold;
}
