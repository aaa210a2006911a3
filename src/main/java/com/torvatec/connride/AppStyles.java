package com.torvatec.connride;

/**
 * Resource ids that the code reads under these names (style): each is the id of R.
 */
public final class AppStyles {
    public static final int DEFAULT = R.style.DEFAULT;
    public static final int bottomSheetTheme = R.style.bottomSheetTheme;
    public static final int settingsTheme = R.style.settingsTheme;
    public static final int styleApp = R.style.styleApp;
    public static final int styleMore = R.style.styleMore;
    public static final int styleOnboarding = R.style.styleOnboarding;
    public static final int windowAnimations = R.style.windowAnimations;

    private AppStyles() {
    }
}
