package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (style): each is the id of R.
 */
public final class Styles {
    public static final int buttonSubtitle = R.style.buttonSubtitle;
    public static final int buttonSubtitlePrimary = R.style.buttonSubtitlePrimary;
    public static final int buttonTitle = R.style.buttonTitle;
    public static final int buttonTitlePrimary = R.style.buttonTitlePrimary;

    private Styles() {
    }
}
