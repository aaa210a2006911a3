/*
 * Forwards motorbike data from the ICC, the cradle and the navigator to one shared
 * MotorbikeInfoHandler, using availability flags held in this singleton to choose what to accept.
 * The ICC service proxy sets the ICC flag, and the cradle flag is set elsewhere through
 * setCradleDataAvailable. onBikeData drops cradle data while the CRADLE feature is off and
 * navigator data while the navigator is not connected. Only ICC data carries lonAccFactor, which
 * updateLonAccFactor derives from the current bike.
 */
package com.torvatec.connride.engine.icc.service

import WelviTix.MotorbikeData
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.navigator.Navigator
import com.torvatec.connride.foundation.BikeDescription
import java.util.logging.Logger

object BikeDataFunnel {

    private var iccDataAvailable = false

    private var cradleDataAvailable = false

    private var iccDataBlocked = false

    private val logger = Logger.getLogger("BikeDataFunnel")

    private val motorbikeInfoHandler = MotorbikeInfoHandler()

    /**
     * Stays 1 when no bike is known.
     */
    private var lonAccFactor = 1

    enum class BikeDataSource {
        ICC,
        CRADLE,
        NAVIGATOR,
    }

    fun setCradleDataAvailable(available: Boolean) {
        // Turning cradle data on is ignored while the CRADLE feature is off. Turning it off is
        // accepted whenever it changes the flag.
        if (available && !Features.isFeatureEnabled(FeatureId.CRADLE)) {
            return
        } else if (cradleDataAvailable == available) {
            return
        } else {
            cradleDataAvailable = available
        }

        logger.finest { "cDataAvailable: $available" }
    }

    fun setIccDataAvailable(available: Boolean) {
        if (iccDataAvailable == available) {
            return
        } else {
            iccDataAvailable = available
        }
        logger.finest { "iccDataAvailable: $available" }
    }

    fun updateLonAccFactor() {
        var out = 1
        val bike = IccInfo.bike

        if (bike != null) {
            out = BikeDescription.getInstance().getLonAccFactor(bike.vehicleType)
        }
        lonAccFactor = out
        logger.finest("lonAccFactor=$lonAccFactor")
    }

    fun onBikeData(motorbikeData: MotorbikeData, source: BikeDataSource) {
        // && binds tighter than ||, so this rejects cradle data with the feature off, or navigator
        // data without a connection.
        if (source == BikeDataSource.CRADLE &&
            !Features.isFeatureEnabled(FeatureId.CRADLE) ||
            source == BikeDataSource.NAVIGATOR &&
            !Navigator.getConnectionStatus()
        ) {
            return
        }
        // Cradle data is only used while no ICC data is available.
        when (source) {
            // The ICC path is the only one that passes lonAccFactor to the handler.
            BikeDataSource.ICC ->
                if (!iccDataBlocked) {
                    motorbikeInfoHandler.processBikeData(motorbikeData, source, lonAccFactor)
                }
            BikeDataSource.CRADLE ->
                if (!iccDataAvailable) {
                    motorbikeInfoHandler.processBikeData(motorbikeData, source)
                }
            // Navigator data is forwarded whatever the ICC and cradle flags are.
            BikeDataSource.NAVIGATOR ->
                motorbikeInfoHandler.processBikeData(motorbikeData, source)
        }
    }
}
