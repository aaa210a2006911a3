/*
 * Each field holds a dimension resource id, not a size, so a caller still resolves it through
 * Resources, for example with getDimensionPixelSize, to get pixels. The field names match the
 * resource names one to one, and removing or renaming a dimension in the resources stops this
 * class from compiling.
 */
package com.torvatec.connride.feature.mona;

/**
 * Resource ids that the code reads under these names: each is the id of R.
 */
public final class DimenRes {
    public static final int edgeOffset = R.dimen.edgeOffset;
    public static final int edgeSize = R.dimen.edgeSize;
    public static final int extraEdgeWidth = R.dimen.extraEdgeWidth;
    public static final int innerBottom = R.dimen.innerBottom;
    public static final int innerLeft = R.dimen.innerLeft;
    public static final int innerRight = R.dimen.innerRight;
    public static final int innerTop = R.dimen.innerTop;
    public static final int minMargin = R.dimen.minMargin;
    public static final int outerBottom = R.dimen.outerBottom;
    public static final int outerLeft = R.dimen.outerLeft;
    public static final int outerRight = R.dimen.outerRight;
    public static final int outerTop = R.dimen.outerTop;
    public static final int popupArrowHeight = R.dimen.popupArrowHeight;
    public static final int shiftTop = R.dimen.shiftTop;

    /**
     * The constructor is private so that no instance is made; the class only holds constants.
     */
    private DimenRes() {
    }
}
