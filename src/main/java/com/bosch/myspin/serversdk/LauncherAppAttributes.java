package com.bosch.myspin.serversdk;

/** What the launcher app tells the head unit about itself: whether it is visible on the phone. */
public final class LauncherAppAttributes {

    /** The launcher's visibility, as the launcher sets it. */
    public enum LauncherAppState { NOT_VISIBLE, VISIBLE_FIRST, VISIBLE }

    private static volatile LauncherAppState launcherAppState = LauncherAppState.NOT_VISIBLE;

    private LauncherAppAttributes() {
    }

    public static LauncherAppState getLauncherAppState() {
        return launcherAppState;
    }

    static void setLauncherAppState(LauncherAppState state) {
        launcherAppState = state;
    }
}
