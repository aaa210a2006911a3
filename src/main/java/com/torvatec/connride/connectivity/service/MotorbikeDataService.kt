package com.torvatec.connride.connectivity.service

import Ice.ObjectAdapter
import WelviTix.MotorbikeData
import WelviTix.SessionFactoryPrx
import WelviTix.VehiclePrx
import WelviTix._MotorbikeDataListenerDisp
import com.torvatec.connride.connectivity.AppService
import com.torvatec.connride.connectivity.ServiceListener
import com.torvatec.connride.connectivity.ServiceListenerHolder
import java.util.logging.Level
import java.util.logging.Logger

/**
 * The head unit's bike-data session: it opens the vehicle session on the session factory and hands
 * the vehicle proxy and the data that the head unit pushes to its [MotorbikeDataCallback].
 */
class MotorbikeDataService(private val callback: MotorbikeDataCallback) : AppService {

    interface MotorbikeDataCallback {
        fun onCreated(vehiclePrx: VehiclePrx, listener: ServiceListenerHolder)

        fun onDisconnected()

        fun onBikeData(bikeData: MotorbikeData)

        /** Receives the bike data of a connected bike, from the head unit or the debug bike. */
        interface MotorbikeDataListener {
            fun onConnected()

            fun onDisconnected()

            fun onMotorbikeData(bikeData: MotorbikeData)
        }
    }

    private val listenerHolder = ServiceListenerHolder(this)

    private var connectionState = AppService.ConnectionState.CONNECTION_STATE_NONE

    override fun initSession(adapter: ObjectAdapter, listener: ServiceListener, prx: SessionFactoryPrx): Boolean {
        listenerHolder.setListener(listener)
        return try {
            val dataListener = adapter.add(object : _MotorbikeDataListenerDisp() {
                override fun onMotorbikeData(bikeData: MotorbikeData, current: Ice.Current?) = onBikeData(bikeData)
            }, Ice.Util.stringToIdentity(LISTENER_IDENTITY))
            val vehiclePrx = prx.createVehicleSession(dataListener)
            connectionState = AppService.ConnectionState.CONNECTION_STATE_CONNECTED
            callback.onCreated(vehiclePrx, listenerHolder)
            true
        } catch (e: Ice.LocalException) {
            logger.log(Level.WARNING, "Failed to create the bike data session", e)
            connectionState = AppService.ConnectionState.CONNECTION_FAILED_DURING_SESSION_CREATE
            false
        }
    }

    /** Bike data that the head unit pushes to the session's listener. */
    fun onBikeData(bikeData: MotorbikeData) = callback.onBikeData(bikeData)

    override fun destroy() {
        connectionState = AppService.ConnectionState.CONNECTION_STATE_NONE
        callback.onDisconnected()
    }

    override fun getConnectionState() = connectionState

    companion object {
        private const val LISTENER_IDENTITY = "WelviTix/MotorbikeDataListener"
        private val logger = Logger.getLogger(MotorbikeDataService::class.java.simpleName)
    }
}
