package com.bosch.myspin.serverimpl.service;

import android.os.Bundle;

import com.bosch.myspin.AppClient;
import com.bosch.myspin.ClientId;

/**
 * Listener interface to receive requests of applications.
 */
public interface AppEventListener {

    /**
     * The given application was unregistered.
     *
     * @param app The application which was unregistered.
     */
    void onAppUnregistered(AppClient app);

    /**
     * The given application was paused.
     *
     * @param app The application which was paused.
     */
    void onAppPaused(AppClient app);

    /**
     * The given application was resumed.
     *
     * @param app The application which was resumed.
     */
    void onAppResumed(AppClient app);

    /**
     * The given application was registered.
     *
     * @param app The application which was registered.
     */
    void onAppRegistered(AppClient app);

    /**
     * The launcher app state of the given application changed.
     *
     * @param appClientId the client ID of application
     * @param state       the state
     */
    void onLauncherAppState(ClientId appClientId, int state);

    /**
     * React to AppAttributes changes.
     *
     * @param applicationClient Client for which the AppAttributes changed.
     */
    void onAppAttributesChanged(AppClient applicationClient);

    /**
     * Open launcher was requested.
     */
    void onOpenLauncherRequest();

    /**
     * Disconnect was requested.
     */
    void onDisconnectRequest();

    /**
     * The initiation of the phone call was requested.
     *
     * @param phoneNumberData the phone number where the call should go to.
     */
    void onInitiatePhoneCallRequest(Bundle phoneNumberData);

}
