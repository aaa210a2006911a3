package com.torvatec.connride.feature.dirc;

/**
 * Holds color resource ids of the dirc feature.
 */
@SuppressWarnings("unused")
public final class DircColorIds {

    /**
     * Literal ids do not follow resource changes and must be kept in sync by hand.
     */
    public static final int colorIdOne = 2131099675;
    public static final int colorIdTwo = 2131099693;
    public static final int colorIdThree = 2131099698;

    // The names that the dirc screens read, each the id of R.
    public static final int textColorSecondaryQuarternary = R.color.textColorSecondaryQuarternary;
}
