package com.torvatec.cnrd.feature.cradle;

/**
 * Layouts of cradle mode as the cradle code names them, each the id of R.
 */
public final class CradleLayoutIds {
    public static final int cradle_gif = R.layout.fragment_cradle_onboarding;

    private CradleLayoutIds() {
    }
}
