package com.bosch.myspin.launcherlib;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.bosch.myspin.MySpinServiceController;
import com.bosch.myspin.launcherlib.internal.CloudClient;
import com.bosch.myspin.launcherlib.internal.MySpinControllerImpl;
import com.bosch.myspin.serversdk.LauncherAppAttributes;
import com.bosch.myspin.serversdk.MySpinLauncherSDK;
import com.bosch.myspin.serversdk.utils.Logger;

/**
 * The entry of the launcher library: the app registers as mySPIN launcher with the notification
 * that the mySPIN service shows, and then controls mySPIN through the controller.
 */
public final class MySpinLauncher {

    private static final Logger.LogComponent TAG = Logger.LogComponent.LauncherSDK;

    /** How the launcher's own screen shows on the head unit. */
    public enum LauncherState { NOT_VISIBLE, VISIBLE_FIRST, VISIBLE }

    private static class SharedInstanceHolder {
        private static final MySpinLauncher instance = new MySpinLauncher();
    }

    private volatile MySpinControllerImpl controller;

    private MySpinLauncher() {
    }

    public static MySpinLauncher sharedInstance() {
        return SharedInstanceHolder.instance;
    }

    /** A pending intent that stops the mySPIN service, for an action of the service's notification. */
    public static PendingIntent getStopMySpinServicePendingIntent(Context context) {
        return MySpinServiceController.createStopPendingIntent(context);
    }

    public synchronized void registerApplicationAsLauncher(Application application, Notification notification) {
        Logger.logDebug(TAG, "MySpinLauncher/registerApplicationAsLauncher " + application.getPackageName());
        CloudClient.init(application);
        controller = new MySpinControllerImpl(application, notification);
    }

    public synchronized void unregisterApplicationAsLauncher() {
        Logger.logDebug(TAG, "MySpinLauncher/unregisterApplicationAsLauncher");
        controller = null;
    }

    public boolean isRegisteredAsLauncher() {
        return controller != null;
    }

    /** @throws IllegalStateException while the app is not registered as launcher */
    public MySpinController getMySpinController() {
        MySpinControllerImpl current = controller;
        if (current == null) {
            throw new IllegalStateException("The application is not registered as mySPIN launcher");
        }
        return current;
    }

    public void setLauncherState(LauncherState state) {
        MySpinLauncherSDK.sharedInstance().setLauncherAppState(LauncherAppAttributes.LauncherAppState.valueOf(state.name()));
    }
}
