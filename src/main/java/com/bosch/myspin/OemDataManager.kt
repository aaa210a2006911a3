/*
 * Gates OEM data between the IVI and one authorized app. currentAppClient holds the registered app
 * that AppAccessPolicy accepts for OEM data, iviReadyToReceive records that the IVI signalled
 * start, and oemDataStarted records the app's own start or stop. Data from app to IVI needs the
 * sender to be the current app and the IVI to be ready. Data from IVI to app needs a current app
 * that has started OEM data. A disconnect clears all three.
 */
package com.bosch.myspin

import android.os.Message
import android.os.RemoteException
import com.bosch.myspin.serverimpl.service.AppAccessPolicy
import com.bosch.myspin.serverimpl.service.RemoteExceptionManager
import com.bosch.myspin.serversdk.utils.Logger
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

open class OemDataManager(private val iviProxy: IviProxy,
                          private val mySpinEvenListener: ClientEventListener,
                          private val appManager: AppManager,
                          private val appStateProvider: AppAccessPolicy,
                          private val remoteExceptionManager: RemoteExceptionManager) {

    private val logger: TaggedLogger = TaggedLogger(Logger.LogComponent.OemData, "OemDataManager/")

    /**
     * Only one app is tracked. A later authorized registration replaces the earlier one, and
     * isAppAuthorized compares callers against it.
     */
    private val currentAppClient = AtomicReference<AppClient>()
    private val oemDataStarted = AtomicBoolean()
    private val iviReadyToReceive = AtomicBoolean()

    open fun sendOemData(clientId: ClientId, dataId: Int, data: ByteArray) {
        if (isAppAuthorized(clientId)) {
            if (iviReadyToReceive.get()) {
                iviProxy.sendOemData(dataId, data)
            } else {
                logger.warn("onAppSendOemData dropped, ivi not ready to receive yet")
            }
        } else {
            logger.warn("onAppSendOemData dropped, app is not authorized")
        }
    }

    open fun onDeviceDisconnected() {
        logger.debug("onDeviceDisconnected")
        // The flags are reset without telling iviProxy, so after reconnecting no app data passes
        // until onIviStartOemData runs again.
        iviReadyToReceive.set(false)
        oemDataStarted.set(false)
        currentAppClient.set(null)
    }

    open fun onIviStartOemData() {
        logger.debug("onIviStartOemData")
        iviReadyToReceive.set(true)
        val appClient = currentAppClient.get()
        // The start event reaches the app from whichever of this method and onAppRegistered2 runs
        // second. If the app registered first, it is told here; otherwise onAppRegistered2 tells
        // it.
        appClient?.let {
            logger.debug("oem data already registered, therefore forward onOemDataStartEvent event")
            forwardOnIviStartOemDataEvent(it)
        } ?: run {
            logger.debug("no registered OEM Data yet")
        }
    }

    open fun onAppRegistered2(appClient: AppClient) {
        // An app the policy rejects is ignored, and currentAppClient keeps its old value.
        if (appStateProvider.isAppOemDataAuthorized(appClient.appIdentifier)) {
            logger.debug("onAppRegistered(${appClient.appIdentifier}), recognized as authorized OEM Data appClient")
            currentAppClient.set(appClient)
            if (iviReadyToReceive.get()) {
                logger.debug("canIviReceiveData = true therefore forward onOemDataStartEvent event")
                forwardOnIviStartOemDataEvent(appClient)
            } else {
                logger.debug("canIviReceiveData = false, still waiting for onOemDataStartEvent event")
            }
        }
    }

    private fun forwardOnIviStartOemDataEvent(appClient: AppClient) {
        logger.debug("forwardOnIviStartOemDataEvent to the ${appClient.appIdentifier}")

        val event = Message.obtain()
        // start OEM data event
        event.what = 9
        mySpinEvenListener.sendMessageToClient(appClient.clientId, event)
    }

    open fun onAppUnregistered2(appClient: AppClient) {
        // Unregistration of any app other than the tracked one changes nothing.
        if (appClient == currentAppClient.get()) {
            logger.debug("onAppUnregistered(${appClient.appIdentifier}")
            currentAppClient.set(null)
            // reset currentAppClient state to default
            if (oemDataStarted.compareAndSet(true, false)) {
                iviProxy.setOemDataStarted(false)
            }
        }
    }

    open fun onAppStartStopOemData(clientId: ClientId, startOemData: Boolean) {
        if (isAppAuthorized(clientId)) {
            logger.debug("onAppStartStopOemData called on authorized app=${clientId.id} with value: startOemData=$startOemData")
            // The flag mirrors what the IVI was told, so forwardOemDataToApp drops incoming data
            // once the app has stopped.
            oemDataStarted.set(startOemData)
            iviProxy.setOemDataStarted(startOemData)
        } else {
            logger.warn("onAppStartStopOemData called by unauthorized app, call will be dropped")
        }
    }

    open fun forwardOemDataToApp(dataId: Int, data: ByteArray) {
        val appClient: AppClient? = currentAppClient.get()
        if (null != appClient) {
            if (oemDataStarted.get()) {
                try {
                    appClient.oemDataCallback.onOemDataReceived(dataId, data)
                } catch (e: RemoteException) {
                    logger.warn("Client application cannot be reached, oem data app probably crashed")
                    remoteExceptionManager.onRemoteException(appClient.clientId)
                }

            } else {
                logger.debug("Current Oem Data App cannot receive the data yet, drop")
            }
        } else {
            logger.debug("no registered OEM Data yet, drop.")
        }
    }

    open fun onDeviceConnected() {
        // Only logs. iviReadyToReceive stays false until the IVI calls onIviStartOemData.
        logger.debug("onDeviceConnected")
    }

    private fun isAppAuthorized(clientId: ClientId): Boolean {
        val appClient = appManager.getAppClient(clientId)
        // An id that appManager does not know gives null and is never authorized.
        return appClient != null && currentAppClient.get() == appClient
    }
}
