package com.torvatec.connride.feature.dirc;

/**
 * Holds attribute resource ids of the dirc feature.
 */
@SuppressWarnings("unused")
public final class DircAttrIds {

    /**
     * Literal ids do not follow resource changes and must be kept in sync by hand.
     */
    public static final int attrIdOne = 2130772022;
    public static final int attrIdTwo = 2130772023;
    public static final int attrIdThree = 2130772026;
    public static final int attrIdFour = 2130772027;

    // The names that the dirc screens read, each the id of R.
    public static final int enterAnim = R.anim.enter_anim;
    public static final int exitAnim = R.anim.exit_anim;
    public static final int popEnterAnim = R.anim.pop_enter_anim;
    public static final int popExitAnim = R.anim.pop_exit_anim;
}
