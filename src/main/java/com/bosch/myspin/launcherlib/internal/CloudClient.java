package com.bosch.myspin.launcherlib.internal;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bosch.myspin.SystemInfoProvider;
import com.bosch.myspin.launcherlib.Region;

/**
 * The launcher library's access to its cloud side: the library information and the region that
 * is set. It is set up when the app registers as launcher.
 */
public final class CloudClient {

    @SuppressLint("StaticFieldLeak")
    private static CloudClient instance;

    private final Context context;

    private CloudClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        instance = new CloudClient(context);
    }

    /** @throws IllegalStateException before the app registered as launcher */
    public static synchronized CloudClient getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CloudClient: the app is not registered as mySPIN launcher");
        }
        return instance;
    }

    public SystemInfoProvider getInfo() {
        return new MySpinInfoImpl(context);
    }

    /** The region set, null when none is. */
    public Region getCurrentRegion() {
        return new RegionManager(context).getCurrentRegion();
    }

    /** The name of a state of the mySPIN service, as its state provider gives it. */
    public static String describeState(int state) {
        switch (state) {
            case 0:
                return "IDLE";
            case 3:
                return "CONNECTED";
            case 5:
                return "CONNECTING";
            default:
                return "UNKNOWN(" + state + ")";
        }
    }
}
