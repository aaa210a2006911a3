/*
 * Holds a block screen configuration as a Bundle of fixed keys, filled once in the constructor and
 * not changed after. MySpinServiceLauncher puts the result of toBundle under its block screen
 * extra when it starts the service, so these key names are what the service receives.
 */
package com.bosch.myspin.launcherlib.internal;

import android.os.Bundle;

import com.bosch.myspin.launcherlib.MySpinBlockScreenConfiguration;

/**
 * The block screen configuration that MySpinBlockScreenConfigurationBuilder makes. It is handed to
 * the mySPIN service as a Bundle; the icons are drawable ids of the package that holds them.
 */
public final class BlockScreenConfigurationImpl implements MySpinBlockScreenConfiguration {

    private final Bundle bundle = new Bundle();

    public BlockScreenConfigurationImpl(String iconPackage, boolean blockScreenEnabled, boolean mainMovingAnimationEnabled,
                                        boolean manualDisconnectFunctionEnabled, int mainIcon, int manualDisconnectIcon,
                                        String mainTitleText, String mainConnectionInfoText, String mainIconCaptionText,
                                        String manualDisconnectIconCaptionText, String manualDisconnectDescriptionText) {
        // Every argument goes in unchecked: null strings are stored as null entries and the icon
        // ids as given.
        bundle.putString("com.bosch.myspin.blockscreen.ICON_PACKAGE", iconPackage);
        bundle.putBoolean("com.bosch.myspin.blockscreen.ENABLED", blockScreenEnabled);
        bundle.putBoolean("com.bosch.myspin.blockscreen.MAIN_MOVING_ANIMATION", mainMovingAnimationEnabled);
        bundle.putBoolean("com.bosch.myspin.blockscreen.MANUAL_DISCONNECT", manualDisconnectFunctionEnabled);
        bundle.putInt("com.bosch.myspin.blockscreen.MAIN_ICON", mainIcon);
        bundle.putInt("com.bosch.myspin.blockscreen.MANUAL_DISCONNECT_ICON", manualDisconnectIcon);
        bundle.putString("com.bosch.myspin.blockscreen.MAIN_TITLE", mainTitleText);
        bundle.putString("com.bosch.myspin.blockscreen.MAIN_CONNECTION_INFO", mainConnectionInfoText);
        bundle.putString("com.bosch.myspin.blockscreen.MAIN_ICON_CAPTION", mainIconCaptionText);
        bundle.putString("com.bosch.myspin.blockscreen.MANUAL_DISCONNECT_ICON_CAPTION", manualDisconnectIconCaptionText);
        bundle.putString("com.bosch.myspin.blockscreen.MANUAL_DISCONNECT_DESCRIPTION", manualDisconnectDescriptionText);
    }

    /** The configuration as the mySPIN service takes it. */
    public Bundle toBundle() {
        // Returns a copy, so a caller changing the Bundle it gets does not alter this
        // configuration; a shallow copy is enough because the values are strings, booleans and
        // ints.
        return new Bundle(bundle);
    }

    @Override
    public String toString() {
        // Appends the Bundle's own string form after the class name.
        return "BlockScreenConfigurationImpl" + bundle;
    }
}
