/*
 * Exposes the attribute array and attribute indices of two custom views from R.styleable. Each
 * int[] field refers to the same array object as R.styleable, not a copy. Each int is a position
 * in its view's array, so it has meaning only on a TypedArray obtained from that array.
 */
package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (styleable): each is the id of R.
 */
public final class RStyleable {
    public static final int[] LaneAssistView = R.styleable.LaneAssistView;
    public static final int LaneAssistView_laneTint = R.styleable.LaneAssistView_laneTint;
    public static final int LaneAssistView_minPaddingLeft = R.styleable.LaneAssistView_minPaddingLeft;
    public static final int LaneAssistView_minPaddingRight = R.styleable.LaneAssistView_minPaddingRight;
    public static final int LaneAssistView_paddingLeft = R.styleable.LaneAssistView_paddingLeft;
    public static final int LaneAssistView_paddingRight = R.styleable.LaneAssistView_paddingRight;
    public static final int[] RecyclerViewContainer = R.styleable.RecyclerViewContainer;
    public static final int RecyclerViewContainer_scrollView = R.styleable.RecyclerViewContainer_scrollView;

    private RStyleable() {
    }
}
