package com.bosch.myspin;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.bosch.myspin.serversdk.LauncherAppAttributes;
import com.bosch.myspin.serversdk.MySpinLauncherSDK;
import com.bosch.myspin.serversdk.MySpinScreen;
import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;
import com.bosch.myspin.serversdk.utils.Logger;

/**
 * The app's side of the mySPIN connection. The mySPIN service reports the head unit's connection,
 * screen, focus control keys and information here, and the server SDK reads them and hands them
 * on to the app through its {@link Listener}.
 */
public class MySpinServiceClient {

    private static final Logger.LogComponent TAG = Logger.LogComponent.SDKMain;
    private static volatile Class<? extends MySpinLauncherSDK.HtmlContainerActivity> htmlContainerActivity;

    /** What the server SDK is told by the client. */
    public interface Listener {
        void onConnectionStateChanged(boolean connected);

        void onScreenChanged(MySpinScreen screen);

        void onFocusControlEvent(MySpinFocusControlEvent event);

        void onIviInfoAvailable(Bundle iviInfo);
    }

    private final Application application;
    private final Listener listener;
    private volatile boolean connected;
    private volatile boolean focusControlRequired;
    private volatile MySpinScreen screen;
    private volatile Bundle iviInfo;

    public MySpinServiceClient(Application application, Listener listener) {
        this.application = application;
        this.listener = listener;
    }

    public static void setHtmlContainerActivity(Class<? extends MySpinLauncherSDK.HtmlContainerActivity> activityClass) {
        htmlContainerActivity = activityClass;
    }

    public Context getContext() {
        return application;
    }

    public String getPackageName() {
        return application.getPackageName();
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isFocusControlRequired() {
        return focusControlRequired;
    }

    public MySpinScreen getScreen() {
        return screen;
    }

    public Bundle getIviInfo() {
        return iviInfo;
    }

    /** A head unit is connected with the given screen; it needs focus control when it has no touch screen. */
    public void onConnected(MySpinScreen connectedScreen, boolean focusControl) {
        Logger.logInfo(TAG, "MySpinServiceClient/onConnected " + connectedScreen + ", focusControl " + focusControl);
        screen = connectedScreen;
        focusControlRequired = focusControl;
        connected = true;
        listener.onConnectionStateChanged(true);
        listener.onScreenChanged(connectedScreen);
    }

    public void onDisconnected() {
        Logger.logInfo(TAG, "MySpinServiceClient/onDisconnected");
        boolean wasConnected = connected;
        connected = false;
        screen = null;
        iviInfo = null;
        if (wasConnected) {
            listener.onScreenChanged(null);
            listener.onConnectionStateChanged(false);
        }
    }

    public void onFocusControlEvent(MySpinFocusControlEvent event) {
        if (connected) {
            listener.onFocusControlEvent(event);
        }
    }

    public void onIviInfo(Bundle info) {
        iviInfo = info;
        listener.onIviInfoAvailable(info);
    }

    /** Capturing was turned on again: the launcher's screen is no longer in front. */
    public void onCapturingEnabled() {
        Logger.logDebug(TAG, "MySpinServiceClient/onCapturingEnabled, connected " + connected);
    }

    public void onLauncherAppStateChanged() {
        Logger.logDebug(TAG, "MySpinServiceClient/onLauncherAppStateChanged " + LauncherAppAttributes.getLauncherAppState());
    }
}
