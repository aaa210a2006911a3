package com.torvatec.connride.feature.vehicle

import com.torvatec.connride.feature.Feature
import com.torvatec.connride.feature.vehicle.di.getVehicleModule
import org.koin.standalone.StandAloneContext

/**
 * Its label is the fixed string "VehicleInfo".
 */
class VehicleInfoFeature: Feature, org.koin.standalone.KoinComponent {

    override val label: String
        get() = "VehicleInfo"

    override fun onCreate() {
        // Registers the vehicle network modules with the running Koin context
        StandAloneContext.loadKoinModules(getVehicleModule())
    }
}
