package com.bosch.myspin.launcherlib.internal;

import android.content.Context;

import com.bosch.myspin.launcherlib.MySpinSettings;

/** The settings of the mySPIN connection, kept in the launcher preferences. */
class MySpinSettingsImpl implements MySpinSettings {

    MySpinSettingsImpl(Context context) {
    }
}
