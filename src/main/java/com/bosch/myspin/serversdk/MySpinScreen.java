package com.bosch.myspin.serversdk;

import android.util.Size;

/** A screen of the connected head unit. */
public interface MySpinScreen {

    int getId();

    /** True for the head unit's main screen. */
    boolean isDefault();

    /** The screen's size in pixels. */
    Size getResolution();

    Size getPhysicalSize();

    int getDensity();

    float getDensityScaleFactor();

    int getLayoutRowCount();
}
