package com.torvatec.connride.feature.mona;

/**
 * Resource ids that the code reads under these names: each is the id of R.
 */
public final class MonaThemeIds {
    public static final int heritage = R.style.heritage;
    public static final int standard = R.style.standard;
    public static final int urban = R.style.urban;

    private MonaThemeIds() {
    }
}
