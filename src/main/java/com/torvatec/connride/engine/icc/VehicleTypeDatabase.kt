package com.torvatec.connride.engine.icc

import WelviTix.VehicleType
import com.torvatec.connride.persistence.room.WelviTixDatabaseController

/**
 * Looks up the type of a bike that the app already knows, by the identifier that the head unit
 * reports, in the app's own bike table.
 */
object VehicleTypeDatabase {

    fun getController(): Controller = Controller

    object Controller {
        /** The known bike's type, or [VehicleType.VehicleType_Unknown] when no bike has the identifier. */
        fun lookUpType(identifier: ByteArray): Int =
            WelviTixDatabaseController.getInstance().database.bikeDao().getBikeByHash(identifier)?.vehicleType
                ?: VehicleType.VehicleType_Unknown.value()
    }
}
