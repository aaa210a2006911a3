/*
 * Works out and applies vehicle types for bikes. resolveVehicleType asks VehicleTypeDatabase only
 * when the reported type is the unknown value, and returns a type only when that lookup finds a
 * known one. updateBikeType then builds a changed copy of a bike for a new type, choosing its name
 * and clearing shortVinHash. When the type is unchanged, it returns the same instance.
 */
package com.torvatec.connride.engine.icc

import WelviTix.VehicleType
import android.util.Base64
import com.torvatec.connride.foundation.BikeDescription
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.utils.extensions.database.isUnknownModel
import java.util.logging.Logger

object VehicleTypeHelper {
    private val logger = Logger.getLogger("VehicleTypeHelper")

    /**
     * Returns null in two cases: the reported type is already known, or the database also answers
     * with the unknown value.
     */
    fun resolveVehicleType(vehicleType: Int, bikeIdentifier: ByteArray): Int? {
        return if (vehicleType == VehicleType.VehicleType_Unknown.value()) {
            val databaseLookup = VehicleTypeDatabase.getController().lookUpType(bikeIdentifier)

            logger.info("database lookup returned type $databaseLookup for id ${Base64.encodeToString(bikeIdentifier, Base64.NO_WRAP)}")

            databaseLookup.takeIf { type -> type != VehicleType.VehicleType_Unknown.value() }
        } else {
            null
        }
    }

    fun updateBikeType(bike: Bike, newType: Int, name: String?): Bike {
        return if (bike.vehicleType != newType) {
            // A null name also takes the second branch, because null != "Contoso Moto", so it gets
            // the BikeDescription name. For example, an unknown model already named "Garage" keeps
            // "Garage". Otherwise a passed "Contoso Moto" survives only through the else branch.
            val newName = when {
                bike.isUnknownModel() && bike.name != "Contoso Moto" -> bike.name // Keep the existing name of an unknown model
                name != "Contoso Moto" -> BikeDescription.getInstance().getName(newType) // Use a name based on the new model type
                else -> name
            }

            bike.copy(
                vehicleType = newType,
                name = newName,
                shortVinHash = null
            )
        } else {
            bike
        }
    }
}
