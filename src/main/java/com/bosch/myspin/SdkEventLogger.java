/*
 * Eagerly created single instance, reachable only through getInstance because the constructor is
 * private.
 */
package com.bosch.myspin;

import android.content.Intent;

/**
 * Singleton event logger of the SDK.
 */

public class SdkEventLogger implements EventLogger {

    /**
     * Created at class load, so getInstance needs no synchronization.
     */
    private static final SdkEventLogger INSTANCE = new SdkEventLogger();

    static {
        new Intent("com.bosch.softtec.ACTION_LOG_EVENT_SDK");
    }

    private SdkEventLogger() {
    }

    public static SdkEventLogger getInstance() {
        return INSTANCE;
    }

}
