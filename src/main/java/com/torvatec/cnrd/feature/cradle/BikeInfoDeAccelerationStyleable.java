/*
 * Gives the cradle's R.styleable entries shorter names: each int[] is an attribute set, and each
 * int next to it is an index into a TypedArray obtained with that set.
 */
package com.torvatec.cnrd.feature.cradle;

/**
 * Attributes of the cradle's own views (R.styleable): the de-/acceleration widget, the vertical progress bar and the GIF view.
 */
public final class BikeInfoDeAccelerationStyleable {
    /**
     * The nine indexes from inverted to textSize belong to this array and must be read from a
     * TypedArray obtained with it.
     */
    public static final int[] attributes = R.styleable.CradleDeAccelerationWidget;
    public static final int inverted = R.styleable.CradleDeAccelerationWidget_cradleInverted;
    public static final int minValue = R.styleable.CradleDeAccelerationWidget_cradleMinValue;
    public static final int maxValue = R.styleable.CradleDeAccelerationWidget_cradleMaxValue;
    public static final int highlightInterval = R.styleable.CradleDeAccelerationWidget_cradleHighlightInterval;
    public static final int segmentCount = R.styleable.CradleDeAccelerationWidget_cradleSegmentCount;
    public static final int activeColor = R.styleable.CradleDeAccelerationWidget_cradleActiveColor;
    public static final int highScoreColor = R.styleable.CradleDeAccelerationWidget_cradleHighScoreColor;
    public static final int textColor = R.styleable.CradleDeAccelerationWidget_cradleTextColor;
    public static final int textSize = R.styleable.CradleDeAccelerationWidget_cradleTextSize;
    /**
     * The two icon indexes after it are positions in this array, not in attributes.
     */
    public static final int[] VerticalProgressBar = R.styleable.CradleVerticalProgressBar;
    public static final int VerticalProgressBar_iconUp = R.styleable.CradleVerticalProgressBar_cradleIconUp;
    public static final int VerticalProgressBar_iconDown = R.styleable.CradleVerticalProgressBar_cradleIconDown;
    /**
     * gifImageViewGif is the index of the gif attribute within this set.
     */
    public static final int[] gifImageView = R.styleable.CradleGifImageView;
    public static final int gifImageViewGif = R.styleable.CradleGifImageView_cradleGif;

    private BikeInfoDeAccelerationStyleable() {
    }
}
