package com.bosch.myspin.launcherlib.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.bosch.myspin.launcherlib.App;
import com.bosch.myspin.launcherlib.MySpinController;
import com.bosch.myspin.serverimpl.MySpinService2;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the bound mySPIN service with the launcher's configuration: the apps offered to the head
 * unit with their direct app start indices, the block screen and the features that the launcher
 * requires of the head unit.
 */
final class MySpinServiceLauncher {

    private static long[] requiredFeatures = new long[0];

    private MySpinServiceLauncher() {
    }

    static void setRequiredFeatures(long[] features) {
        requiredFeatures = features == null ? new long[0] : features.clone();
    }

    /** Lets the direct app start callback set the indices, then starts the service. */
    static void start(MySpinService2 service, Context context, List<App> apps, BlockScreenConfigurationImpl blockScreen,
                      boolean restart, MySpinController.MySpinDirectAppStartSetupCallback directAppStartSetupCallback)
            throws RemoteException {
        if (directAppStartSetupCallback != null) {
            directAppStartSetupCallback.onDirectAppStartSetup(apps);
        }
        ArrayList<String> identifiers = new ArrayList<>();
        ArrayList<Integer> directAppStartIndices = new ArrayList<>();
        for (App app : apps) {
            identifiers.add(app.getIdentifier());
            directAppStartIndices.add(app.getDirectAppStartIndex());
        }
        Bundle configuration = new Bundle();
        configuration.putString("com.bosch.myspin.EXTRA_LAUNCHER_PACKAGE", context.getPackageName());
        configuration.putStringArrayList("com.bosch.myspin.EXTRA_APP_IDENTIFIERS", identifiers);
        configuration.putIntegerArrayList("com.bosch.myspin.EXTRA_DIRECT_APP_START_INDICES", directAppStartIndices);
        if (blockScreen != null) {
            configuration.putBundle("com.bosch.myspin.EXTRA_BLOCK_SCREEN", blockScreen.toBundle());
        }
        configuration.putLongArray("com.bosch.myspin.EXTRA_REQUIRED_FEATURES", requiredFeatures);
        configuration.putBoolean("com.bosch.myspin.EXTRA_RESTART", restart);
        service.startMySpinService(configuration);
    }
}
