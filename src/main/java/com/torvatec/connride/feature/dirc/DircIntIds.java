package com.torvatec.connride.feature.dirc;

/**
 * Holds resource ids of the dirc feature.
 */
@SuppressWarnings("unused")
public final class DircIntIds {

    /**
     * Literal ids do not follow resource changes and must be kept in sync by hand.
     */
    public static final int intIdOne = 2131689473;
    public static final int intIdTwo = 2131689482;

    // The names that the dirc screens read, each the id of R.
    public static final int customerLoginMenu = R.menu.customer_login_menu;
}
