/*
 * Builds the MotorbikeData frames that the debug service sends, and holds its shared logger and
 * update intervals. The public create functions delegate to private builders that nest a
 * SystemState in a MutableSystemState, that in a MotorbikeDataRiding as its ABS braking entry, and
 * that in a MotorbikeData. A null at any level leaves that part unset, so
 * createMotorbikeData(null) gives an empty frame.
 */
package com.torvatec.connride.connectivity.service

import WelviTix.MotorbikeData
import WelviTix.MotorbikeDataRiding
import WelviTix.MutableSystemState
import WelviTix.SystemState

import com.torvatec.connride.engine.icc.service.MotorbikeDataInterval

import java.util.logging.Logger

object MotorbikeDataHelper {
    /**
     * Named after DebugMotorbikeDataService, so messages from both classes are logged under that
     * one name.
     */
    val logger: Logger = Logger.getLogger(DebugMotorbikeDataService::class.java.name)

    val debugInterval = MotorbikeDataInterval.DEBUG.value
    val defaultInterval = MotorbikeDataInterval.DEFAULT.value

    fun createMotorbikeData(
        riding: MotorbikeDataRiding?
    ) = buildMotorbikeData(riding)

    fun createRiding(
        systemState: SystemState?
    ) = buildRiding(systemState)

    private fun buildMotorbikeData(
        riding: MotorbikeDataRiding?
    ): MotorbikeData {
        val motorbikeData = MotorbikeData()

        if (riding != null) {
            motorbikeData.setRiding(riding)
        }

        return motorbikeData
    }

    private fun buildRiding(
        systemState: SystemState?
    ): MotorbikeDataRiding {
        val rideSettings = MotorbikeDataRiding()

        // With a null state the riding object is returned with ABS braking left unset.
        if (systemState != null) {
            val absBrakingState = buildAbsBrakingState(systemState)
            rideSettings.setAbsBraking(absBrakingState)
        }

        return rideSettings
    }

    private fun buildAbsBrakingState(
        systemState: SystemState
    ): MutableSystemState {
        val absBrakingState = MutableSystemState()
        absBrakingState.setValue(systemState)

        return absBrakingState
    }
}
