/*
 * Receives callbacks from the ICC motorbike data service and feeds the data into BikeDataFunnel.
 * onCreated marks ICC data available and takes supportsElectric from the current bike's sensor
 * box, true when no bike is known. On a background thread it then probes whether the ICC accepts
 * the electric properties, reads the initial values and forwards them, posts an initial-data-ready
 * event, and subscribes for updates. vehicleProxy is exposed for SubscriptionUpdateTask and is
 * cleared on disconnect or on any failure during that setup.
 */
package com.torvatec.connride.engine.icc.service

import WelviTix.MotorbikeData
import WelviTix.VehiclePrx
import Ice.UnknownLocalException
import com.torvatec.connride.connectivity.ServiceListenerHolder
import com.torvatec.connride.connectivity.service.MotorbikeDataService
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.RidingInfo
import com.torvatec.connride.foundation.BikeDescription
import java.util.logging.Level
import kotlin.concurrent.thread

class IccMotorbikeDataServiceProxy : MotorbikeDataService.MotorbikeDataCallback {

    internal var vehicleProxy: VehiclePrx? = null

    internal var supportsElectric = true

    override fun onDisconnected() {
        BikeDataFunnel.setIccDataAvailable(false)
        vehicleProxy = null
    }

    override fun onCreated(vehiclePrx: VehiclePrx, listener: ServiceListenerHolder) {
        BikeDataFunnel.setIccDataAvailable(true)
        val bike = RidingInfo.currentBike
        supportsElectric = if (bike != null) {
            BikeDescription.getInstance().hasSensorBox(bike.vehicleType)
        } else {
            true
        }
        // The remote probe, read and subscribe run on a separate thread rather than in the
        // callback.
        thread {
            try {
                var isElectric: Boolean
                // Probes whether the ICC accepts the electric feature properties.
                try {
                    vehiclePrx.get(MotorbikeProperties.getInstance().queryProperties)
                    isElectric = true
                } catch (e: UnknownLocalException) {
                    IccProxyLogger.logger.info("ICC does not support electric features subscription")
                    isElectric = false
                }

                // Published only after the probe, so subscription updates cannot run on a proxy
                // that is still being probed.
                vehicleProxy = vehiclePrx
                val motorbikeData =
                    MotorbikeProperties.getInstance()
                        .getSubscribeProperties(supportsElectric, isElectric)
                // The same object passed to get is then forwarded to the funnel as the first ICC
                // data.
                vehiclePrx.get(motorbikeData)
                BikeDataFunnel.onBikeData(motorbikeData, BikeDataFunnel.BikeDataSource.ICC)
                EventBus.post(EventType.EVENT_TYPE_ICC_INITIAL_DATA_READY)
                // Subscribes only after the initial-data event has been posted.
                vehiclePrx.subscribe(MotorbikeProperties.getInstance().getSubscribeProperties(supportsElectric, isElectric))
            } catch (e: Exception) {
                // Clearing the proxy makes later SubscriptionUpdateTask runs skip their remote
                // calls.
                vehicleProxy = null
                IccProxyLogger.logger.log(Level.SEVERE, "Fail to subscribe data, exception: $e", e)
            }
        }
    }

    /**
     * Data pushed by the subscription is routed as ICC data, so iccDataBlocked in the funnel
     * applies to it.
     */
    override fun onBikeData(bikeData: MotorbikeData) {
        BikeDataFunnel.onBikeData(bikeData, BikeDataFunnel.BikeDataSource.ICC)
    }
}
