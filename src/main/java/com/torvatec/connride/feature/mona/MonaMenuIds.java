package com.torvatec.connride.feature.mona;

/**
 * Resource ids that the code reads under these names: each is the id of R.
 */
public final class MonaMenuIds {
    public static final int MYSPIN_APPS = R.menu.myspin_apps;

    private MonaMenuIds() {
    }
}
