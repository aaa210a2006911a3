/*
 * Names the two animation resources, enter and exit, as constants equal to their R.anim ids.
 */
package com.torvatec.cnrd.feature.cradle;

/**
 * Transitions between cradle screens.
 */
public final class CradleAnimRes {
    public static final int enter = R.anim.cradle_enter;
    public static final int exit = R.anim.cradle_exit;

    private CradleAnimRes() {
    }
}
