package com.torvatec.connride.feature.dirc;

/**
 * Holds string resource ids of the dirc feature.
 */
@SuppressWarnings("unused")
public final class DircStringIds {

    /**
     * Literal ids do not follow resource changes and must be kept in sync by hand.
     */
    public static final int stringIdOne = 2132017183;
    public static final int stringIdTwo = 2132017465;
    public static final int stringIdThree = 2132017466;
}
