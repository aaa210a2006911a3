/*
 * Routes OEM data in both directions between the head unit and a single authorized app client,
 * dropping anything that arrives while a side is not ready. The authorized client is stored when
 * AppStateProvider recognises a registering app, and it is cleared when that app unregisters or
 * the device disconnects. The head unit's start signal and the app's registration can arrive in
 * either order: whichever comes second sends the start message to the app. App-to-IVI data needs
 * the caller to be authorized and canIviReceiveData to be true. IVI-to-app data needs a stored
 * client and canAppReceiveData, which only the authorized app changes, through
 * onAppStartStopOemData.
 */
package com.bosch.myspin.serverimpl.service.oemdata

import android.os.Message
import android.os.RemoteException
import com.bosch.myspin.annotations.Mockable
import com.bosch.myspin.serverimpl.management.common.MySpinEventListener
import com.bosch.myspin.serverimpl.service.AppStateProvider
import com.bosch.myspin.serverimpl.service.RemoteExceptionManager
import com.bosch.myspin.serverimpl.service.appmanagement.AppManager
import com.bosch.myspin.serverimpl.service.appmanagement.ClientId
import com.bosch.myspin.serverimpl.service.appmanagement.MySpinAppClient
import com.bosch.myspin.serverimpl.utils.KtLogger
import com.bosch.myspin.serversdk.utils.Logger
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Manager for OEM data access.
 */
@Mockable
internal open class OemDataManager constructor(
    private val iviProxy: OemDataIviProxy,
    private val mySpinEvenListener: MySpinEventListener,
    private val appManager: AppManager,
    private val appStateProvider: AppStateProvider,
    private val remoteExceptionManager: RemoteExceptionManager
) {

    private val logger = KtLogger(Logger.LogComponent.OemData, "OemDataManager/")

    /**
     * Client application which has the authorization to access OEM data
     * from the infotainment head unit (IVI).
     */
    private val authorizedAppClient = AtomicReference<MySpinAppClient>()

    /**
     * Gates receive for the corresponding side.
     */
    private val canAppReceiveData = AtomicBoolean()
    /**
     * Set true only by onIviStartOemData and reset only by onDeviceDisconnected; it gates
     * onAppSendOemData and decides whether registration sends the start event at once.
     */
    private val canIviReceiveData = AtomicBoolean()

    /**
     * Sends a start event to the passed app client.
     *
     * @param appClient the app where the start event get send to
     */
    private fun forwardOnIviStartOemDataEvent(appClient: MySpinAppClient) {
        logger.logDebug("forwardOnIviStartOemDataEvent to the ${appClient.appId}")
        // Message.obtain takes a pooled Message; only what is set, with no payload, and the
        // listener addresses it by the client's id.
        val message = Message.obtain()
        // message type of the OEM data start event
        message.what = 9
        mySpinEvenListener.sendMessageToClient(appClient.clientId, message)
    }

    /**
     * Checks if the passed client id is authorized for oem data.
     *
     * @param client id of the client which should get checked
     */
    private fun isAuthorized(client: ClientId): Boolean {
        // The AppManager entry for the id is compared by equality with the stored client, so an id
        // unknown to AppManager is never authorized, even while no client is stored.
        val registeredClient = appManager[client]
        return registeredClient != null && authorizedAppClient.get() == registeredClient
    }

    /**
     * Apps not marked authorized by AppStateProvider are ignored; a later authorized registration
     * replaces the stored client without touching canAppReceiveData.
     */
    open fun onAppRegistered(appClient: MySpinAppClient) {
        if (appStateProvider.isAppOemDataAuthorized(appClient.appId)) {
            logger.logDebug("onAppRegistered(${appClient.appId}), recognized as authorized OEM Data appClient")
            authorizedAppClient.set(appClient)
            // If the head unit already signalled start, the app is told now; otherwise
            // onIviStartOemData tells it later, so either arrival order reaches the app.
            if (canIviReceiveData.get()) {
                logger.logDebug("canIviReceiveData = true therefore forward onOemDataStartEvent event")
                forwardOnIviStartOemDataEvent(appClient)
            } else {
                //else an onIviStartOemDataEvent will be received
                logger.logDebug("canIviReceiveData = false, still waiting for onOemDataStartEvent event")
            }
        }
    }

    /**
     * Transfers the Oem data to the ivi.
     *
     * @param clientId id of the oem data client
     * @param key      id of the data which should get send to the ivi
     * @param data     data which should get send to the ivi
     */
    open fun onAppSendOemData(clientId: ClientId, key: Int, data: ByteArray) {
        // Data is dropped, not queued, when the sender is not authorized or the head unit has not
        // started yet.
        if (isAuthorized(clientId)) {
            if (canIviReceiveData.get()) {
                iviProxy.sendOemData(key, data)
            } else {
                logger.logWarning("onAppSendOemData dropped, ivi not ready to receive yet")
            }
        } else {
            logger.logWarning("onAppSendOemData dropped, app is not authorized")
        }
    }

    /**
     * Starts/stops oem data. This function will be called from the application.
     *
     * @param clientId      id of the oem data client
     * @param startOemData  value which indicates if data should get received or stopped
     */
    open fun onAppStartStopOemData(clientId: ClientId, startOemData: Boolean) {
        if (isAuthorized(clientId)) {
            logger.logDebug("onAppStartStopOemData called on authorized app=" + clientId.appId + " with value: startOemData=" + startOemData)
            // The flag is set before the head unit is asked to start, so IVI data that follows a
            // start request passes the check in onIviSendOemData.
            canAppReceiveData.set(startOemData)
            iviProxy.sendStartStopOemData(startOemData)
        } else {
            logger.logWarning("onAppStartStopOemData called by unauthorized app, call will be dropped")
        }
    }

    /**
     * Reset the oem data settings.
     *
     * @param appClient the unregistered app
     */
    open fun onAppUnregistered(appClient: MySpinAppClient) {
        // Unregistration of any app other than the stored one changes nothing.
        if (appClient == authorizedAppClient.get()) {
            logger.logDebug("onAppUnregistered(${appClient.appId}")
            authorizedAppClient.set(null)
            // compareAndSet clears the flag and reports whether it was set in one step, so the
            // head unit receives a stop only when the app had data started.
            if (canAppReceiveData.compareAndSet(true, false)) {
                iviProxy.sendStartStopOemData(false)
            }
        }
    }

    open fun onDeviceConnected() {
        logger.logDebug("onDeviceConnected")
        //nothing to do here
    }

    /**
     * With all three cleared, data flows again only after a new onIviStartOemData and a new
     * authorized registration.
     */
    open fun onDeviceDisconnected() {
        logger.logDebug("onDeviceDisconnected")
        canIviReceiveData.set(false)
        canAppReceiveData.set(false)
        authorizedAppClient.set(null)
    }

    /**
     * Forwards the data from the ivi to the app.
     *
     * @param key   id of the data
     * @param data  the data which should get send to the app
     */
    open fun onIviSendOemData(key: Int, data: ByteArray) {
        // Read once into a local so a concurrent unregister cannot null the client between the
        // check and the call.
        val client = authorizedAppClient.get()
        if (client != null) {
            if (canAppReceiveData.get()) {
                try {
                    client.client.onOemDataReceived(key, data)
                } catch (e: RemoteException) {
                    logger.logWarning("Client application cannot be reached, oem data app probably crashed")
                    remoteExceptionManager.onRemoteException(client.clientId)
                }

            } else {
                logger.logDebug("Current Oem Data App cannot receive the data yet, drop")
            }
        } else {
            logger.logDebug("no registered OEM Data yet, drop.")
        }
    }

    /**
     * Forwards to the app that a new oem data process started to IVI.
     */
    open fun onIviStartOemData() {
        logger.logDebug("onIviStartOemData")
        // Set before the client is read, so onAppSendOemData calls that come after this pass the
        // readiness check even when no app is registered yet.
        canIviReceiveData.set(true)
        val client = authorizedAppClient.get()
        if (client != null) {
            logger.logDebug("oem data already registered, therefore forward onOemDataStartEvent event")
            forwardOnIviStartOemDataEvent(client)
        } else {
            logger.logDebug("no registered OEM Data yet")
        }
    }
}
