/*
 * Collects the settings of a block screen through chained setters and turns them into one
 * configuration object in build. Each setter only stores its value and returns the same builder,
 * so calls can come in any order and a later call overrides an earlier one. Build reads every
 * field as it stands at that moment, so the same builder can be built again after more changes.
 */
package com.bosch.myspin.launcherlib;

import android.content.Context;

import com.bosch.myspin.launcherlib.internal.BlockScreenConfigurationImpl;

/**
 * Builds the block screen configuration: whether the head unit shows a block screen, its icons
 * (drawable resource ids) and texts. Each setter returns the builder.
 */
public class MySpinBlockScreenConfigurationBuilder {

    /**
     * The block screen is on unless switched off, while the moving animation and manual disconnect
     * start off.
     */
    private boolean blockScreenEnabled = true;
    private boolean mainMovingAnimationEnabled;
    private boolean manualDisconnectFunctionEnabled;
    /**
     * Icon ids stay 0 and texts stay null until their setter is called.
     */
    private int mainIcon;
    private int manualDisconnectIcon;
    private String mainTitleText;
    private String mainConnectionInfoText;
    private String mainIconCaptionText;
    private String manualDisconnectIconCaptionText;
    private String manualDisconnectDescriptionText;

    public MySpinBlockScreenConfigurationBuilder enableBlockScreen(boolean enabled) {
        blockScreenEnabled = enabled;
        return this;
    }

    public MySpinBlockScreenConfigurationBuilder enableMainMovingAnimation(boolean enabled) {
        mainMovingAnimationEnabled = enabled;
        return this;
    }

    public MySpinBlockScreenConfigurationBuilder enableManualDisconnectFunction(boolean enabled) {
        manualDisconnectFunctionEnabled = enabled;
        return this;
    }

    /**
     * Any int is stored as given, with no check, including 0.
     */
    public MySpinBlockScreenConfigurationBuilder setMainIcon(int drawableId) {
        mainIcon = drawableId;
        return this;
    }

    public MySpinBlockScreenConfigurationBuilder setManualDisconnectIcon(int drawableId) {
        manualDisconnectIcon = drawableId;
        return this;
    }

    public MySpinBlockScreenConfigurationBuilder setMainTitleText(String text) {
        mainTitleText = text;
        return this;
    }

    public MySpinBlockScreenConfigurationBuilder setMainConnectionInfoText(String text) {
        mainConnectionInfoText = text;
        return this;
    }

    public MySpinBlockScreenConfigurationBuilder setMainIconCaptionText(String text) {
        mainIconCaptionText = text;
        return this;
    }

    public MySpinBlockScreenConfigurationBuilder setManualDisconnectIconCaptionText(String text) {
        manualDisconnectIconCaptionText = text;
        return this;
    }

    public MySpinBlockScreenConfigurationBuilder setManualDisconnectDescriptionText(String text) {
        manualDisconnectDescriptionText = text;
        return this;
    }

    /** The configuration, with the icons named by the package of the given context that holds them. */
    public MySpinBlockScreenConfiguration build(Context context) {
        // Arguments follow the constructor's order exactly; several share a type, so swapping two
        // texts or the two icons would still compile and give a wrong screen.
        return new BlockScreenConfigurationImpl(context.getPackageName(), blockScreenEnabled, mainMovingAnimationEnabled,
                manualDisconnectFunctionEnabled, mainIcon, manualDisconnectIcon, mainTitleText, mainConnectionInfoText,
                mainIconCaptionText, manualDisconnectIconCaptionText, manualDisconnectDescriptionText);
    }
}
