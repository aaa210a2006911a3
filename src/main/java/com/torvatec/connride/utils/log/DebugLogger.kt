package com.torvatec.connride.utils.log

import WelviTix.MotorbikeData
import com.torvatec.connride.connectivity.service.MotorbikeDataService
import java.util.logging.Logger
import kotlin.jvm.JvmStatic

/**
 * The developer's debug log: markers that the rider sets from the head unit's debug menu go to the
 * logger "DebugLogger", so the app's log handlers write them with the rest of the log. The bike's
 * connection and its data are logged there too (at fine level).
 */
class DebugLogger private constructor() : MotorbikeDataService.MotorbikeDataCallback.MotorbikeDataListener {

    private val logger: Logger = Logger.getLogger("DebugLogger")

    fun log(message: String) {
        logger.info(message)
    }

    override fun onConnected() = logger.fine("Bike connected")

    override fun onDisconnected() = logger.fine("Bike disconnected")

    override fun onMotorbikeData(bikeData: MotorbikeData) = logger.fine("Bike data: $bikeData")

    companion object {
        private val instance = DebugLogger()

        @JvmStatic
        fun getInstance(): DebugLogger = instance
    }
}
