package com.torvatec.connride.feature.dirc;

/**
 * Resource ids that the code reads under these names: each is the id of R.
 */
public final class ContainerIds {
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int menuItemLogin = R.id.menuItemLogin;

    private ContainerIds() {
    }
}
