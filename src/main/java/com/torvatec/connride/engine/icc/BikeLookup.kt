/*
 * Finds a stored bike by vehicle id or VIN, or builds a new one, then fills in its type, VIN and
 * VIN hashes, color and type key before writing it back through the bike DAO.
 * getOrCreateBikeLookupResult does the work inside the dispatcher from CoroutineDispatchers: it
 * resolves type information first, then runs the private helpers in a fixed order, each returning
 * the bike unchanged or a copy. The other public functions only wrap it, and the result reports
 * whether the bike was new, whether VehicleTypeHelper supplied a type, and whether a color was
 * chosen automatically.
 */
package com.torvatec.connride.engine.icc

import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.vehicle.VehicleImageDao
import com.torvatec.connride.foundation.BikeDescription
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.dao.BikeDao
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.BikeTypeInfo
import com.torvatec.connride.utils.Sha256Hasher
import com.torvatec.connride.utils.extensions.asHexLower
import com.torvatec.connride.utils.extensions.asHexUpper
import WelviTix.VehicleType
import kotlinx.coroutines.withContext
import org.koin.java.standalone.KoinJavaComponent

internal object BikeLookup {

    /**
     * Koin lazies; each dependency is resolved on the first call to its getter below, not when the
     * object is loaded.
     */
    private val databaseControllerLazy = KoinJavaComponent.inject(WelviTixDatabaseController::class.java)
    private val vehicleInfoFeatureLazy = KoinJavaComponent.inject(VehicleImageDao::class.java)

    private fun getDatabaseController() = databaseControllerLazy.value
    private fun getVehicleInfoFeature() = vehicleInfoFeatureLazy.value

    /**
     * Returns the bike with the type that VehicleTypeHelper resolves from the stored type and
     * identifier, paired with true; if nothing resolves, the unchanged bike and false. The caller
     * stores the flag as vinWorkaroundActive, and vehicleType here carries the type info name.
     */
    private fun lookUpVehicleTypeInVinDatabase(bike: Bike, vehicleType: String?): Pair<Bike, Boolean> {
        val vehicleIdString = bike.identifier.asHexUpper()
        LookupLogger.logger.fine("Vehicle type for bike with vehicleId=$vehicleIdString is unknown, trying to look it up in the VIN database")

        val helper = VehicleTypeHelper
        val helperVehicleType = helper.resolveVehicleType(bike.vehicleType, bike.identifier)

        if (helperVehicleType == null) {
            LookupLogger.logger.fine("Bike type could not be found in VIN database for bike with vehicleId=$vehicleIdString")
            return Pair(bike, false)
        }

        LookupLogger.logger.fine("Found type=$helperVehicleType in VIN database for bike with vehicleId=$vehicleIdString")
        val updatedBike = helper.updateBikeType(bike, helperVehicleType, vehicleType)
        return Pair(updatedBike, true)
    }

    /**
     * typeKey is set through copy after construction; a new bike starts with GeoPosition.INVALID
     * as its last connected position.
     */
    private fun buildNewBike(identifier: ByteArray, vehicleType: Int, typeKey: String?, vehicleName: String?): Bike {
        LookupLogger.logger.fine("Creating bike for vehicleId ${identifier.asHexUpper()}, typeId=$vehicleType")
        return Bike(
            identifier = identifier,
            vehicleType = vehicleType,
            name = vehicleName,
            lastConnectedGeoPosition = GeoPosition.INVALID
        ).copy(
            typeKey = typeKey
        )
    }

    /**
     * Tries three keys in order, taking the first hit: the stored VIN, the SHA-256 of the full
     * VIN, then the SHA-256 of its last 7 characters. For a VIN of 7 characters or fewer the last
     * two lookups hash the same string.
     */
    private fun findBike(bikeDao: BikeDao, vin: String): Bike? =
        bikeDao.getBikeByVin(vin) ?: bikeDao.getBikeByHash(Sha256Hasher.sha256(vin)) ?: bikeDao.getBikeByHash(Sha256Hasher.sha256(vin.takeLast(7)))

    /**
     * Returns the type info and the color code to use. With VEHICLE_INFO off, the BikeDescription
     * info for the id is used with its typeKey replaced by the given key or the id's default, and
     * the caller's color code passes through.
     */
    private suspend fun getResolvedFields(vehicleTypeId: Int, typeKey: String?, vin: String?, vehicleIdHex: String?, colorCode: String?): Pair<BikeTypeInfo, String?> {
        val internalTypeKey = typeKey ?: BikeDescription.instance.getTypeKeyOrDefault(vehicleTypeId)

        if (!Features.isFeatureEnabled(FeatureId.VEHICLE_INFO)) {
            val defaultInfo = BikeDescription.instance.getBikeTypeInfo(vehicleTypeId)
            val typeInfo = defaultInfo.copy(typeKey = internalTypeKey)
            return Pair(typeInfo, colorCode)
        }

        // Null arguments are sent as empty strings; a non-null color code from the feature
        // overrides the caller's.
        val (typeInfo, newColorCode) = getVehicleInfoFeature().fetchVehicleInfo(vehicleTypeId.toString(), typeKey ?: "", vehicleIdHex ?: "", vin ?: "")

        return if (typeInfo != null) {
            Pair(typeInfo, newColorCode ?: colorCode)
        } else {
            // Used when the feature finds no type info. Its color list is empty, so selectColor
            // can then assign a color only if none is needed.
            val fallback = BikeTypeInfo(
                vehicleType = vehicleTypeId,
                name = "Acme Motorcycles",
                variant = "Unknown",
                category = BikeDescription.BikeCategory.UNKNOWN,
                image = "Unknown",
                typeKey = internalTypeKey,
                colors = emptyList(),
                lonAccFactor = BikeDescription.instance.getLonAccFactorFromXml(vehicleTypeId),
                hasSensorBox = true,
                isElectricVehicle = false
            )
            Pair(fallback, colorCode)
        }
    }

    /**
     * With a color code, picks the first color whose name ends with it, so code "A1" would match
     * "Red-A1"; a code that matches nothing is logged and no color is assigned. Without a code, a
     * color is taken only when the type has exactly one. The flag tells whether the bike was
     * changed.
     */
    private fun selectColor(bike: Bike, colorCode: String?, typeInfo: BikeTypeInfo): Pair<Bike, Boolean> {
        val allColors = typeInfo.colors

        val selectedColorCode: String?
        val assignColor: Boolean
        if (colorCode != null) {
            selectedColorCode = allColors.firstOrNull { colorName -> colorName.endsWith(colorCode) }
            assignColor = selectedColorCode != null
            if (!assignColor) {
                LookupLogger.logger.warning("Invalid colorCode=$colorCode for vehicleType=${bike.vehicleType}")
            }
        } else {
            selectedColorCode = if (allColors.size == 1) {
                allColors[0]
            } else {
                null
            }
            assignColor = selectedColorCode != null
        }

        if (assignColor) {
            LookupLogger.logger.fine("Assigning color=$selectedColorCode")
            return Pair(bike.copy(color = selectedColorCode), true)
        }

        return Pair(bike, false)
    }

    /**
     * A VIN longer than 7 characters counts as full. For a short VIN the stored VIN is kept if it
     * ends with it, so a stored 17-character VIN survives a later 7-character report. vinHash is
     * changed only for a full VIN, shortVinHash always matches the hash of the last 7 characters,
     * and a copy is made only when a field differs.
     */
    private fun assignVin(bike: Bike, vin: String): Bike {
        val shortVin = vin.takeLast(7)
        val isVinTooLong = shortVin != vin
        var assignmentNeeded = false
        var fullVin: String? = vin
        var fullVinHash: ByteArray? = Sha256Hasher.sha256(vin)
        var shortVinHash: ByteArray? = Sha256Hasher.sha256(shortVin)

        // --- VIN ---
        if (bike.vin == null || (isVinTooLong && (bike.vin != vin)) // The {vin} has changed to another value
            || (!isVinTooLong && !bike.vin.endsWith(vin)) // The {shortVin} has changed to another value
        ) {
            LookupLogger.logger.fine("Assigning vin=$vin")
            assignmentNeeded = true
        } else {
            // Keeping the stored VIN stops the copy below from overwriting a full VIN with the
            // short one.
            fullVin = bike.vin
        }

        // --- fullVinHash ---
        if (isVinTooLong && (bike.vinHash == null || !bike.vinHash.contentEquals(fullVinHash))) {
            LookupLogger.logger.fine("Assigning vinHash=${fullVinHash?.asHexUpper()} for vin=$vin")
            assignmentNeeded = true
        } else {
            fullVinHash = bike.vinHash
        }

        // --- shortVinHash ---
        if (bike.shortVinHash == null || !bike.shortVinHash.contentEquals(shortVinHash)) {
            LookupLogger.logger.fine("Assigning shortVinHash=${shortVinHash?.asHexUpper()} for vin=$vin")
            assignmentNeeded = true
        } else {
            shortVinHash = bike.shortVinHash
        }

        if (assignmentNeeded) {
            return bike.copy(vin = fullVin, vinHash = fullVinHash, shortVinHash = shortVinHash)
        }

        return bike
    }

    suspend fun getOrCreateBike(vehicleTypeId: Int, typeKey: String?, vehicleId: ByteArray, vin: String?, colorCode: String?): Bike? =
        getOrCreateBikeLookupResult(vehicleTypeId, typeKey, vehicleId, vin, colorCode).bike

    suspend fun getOrCreateBike(vin: String): Bike? =
        getOrCreateBikeLookupResult(vin).bike

    suspend fun getOrCreateBikeLookupResult(vehicleTypeId: Int, typeKey: String?, vehicleId: ByteArray, vin: String?, colorCode: String?): BikeLookupResult {
        var isNewBikeCreated = false
        var vinWorkaroundActive = false
        var automaticColorSelected = false
        var bike: Bike? = null
        val bikeDao = getDatabaseController().database.bikeDao()

        withContext(CoroutineDispatchers.dispatcher()) {
            LookupLogger.logger.fine("Try to find bike for vehicleId ${vehicleId.asHexUpper()}, typeId=$vehicleTypeId")

            // vehicleId is first used directly as a hash key; the VIN lookups run only when that
            // fails and a non-blank VIN exists.
            var theBike: Bike? = bikeDao.getBikeByHash(vehicleId)
            if (theBike == null && !vin.isNullOrBlank()) {
                LookupLogger.logger.fine("Try to find bike for vin $vin")
                theBike = findBike(bikeDao, vin)
            }

            // Hex is passed on only above 17 characters, meaning at least 9 bytes; a 32-byte
            // SHA-256 gives 64 characters and passes.
            val bikeIdentifier = theBike?.shortVinHash ?: vehicleId
            val vehicleIdHex = bikeIdentifier.asHexLower().takeIf { it.length > 17 }

            var (typeInfo, selectedColorCode) = getResolvedFields(vehicleTypeId, typeKey, vin, vehicleIdHex, colorCode)
            val resolvedVehicleType = typeInfo.vehicleType
            // The caller's typeKey wins, then a non-blank key from the type info; null leaves the
            // stored key unchanged.
            val operatingSystemTypeKey = typeKey ?: typeInfo.typeKey.takeIf { it.isNotBlank() }

            // Adjust bike
            bike = if (theBike == null) {
                isNewBikeCreated = true
                buildNewBike(vehicleId, resolvedVehicleType, typeKey, typeInfo.name)
            } else {
                LookupLogger.logger.fine("Found existing bike with vehicleId ${theBike.identifier.asHexUpper()}, typeId=$resolvedVehicleType, name=${theBike.name}")
                // The stored type changes only when the resolved type is known and differs from
                // it.
                if (resolvedVehicleType != VehicleType.VehicleType_Unknown.value() && resolvedVehicleType != theBike.vehicleType) {
                    LookupLogger.logger.fine("Updating bike type from ${theBike.vehicleType} to $resolvedVehicleType")

                    VehicleTypeHelper.updateBikeType(theBike, resolvedVehicleType, typeInfo.name)
                } else {
                    theBike
                }
            }

            // The VIN is assigned before the unknown-type check so that VehicleTypeHelper works on
            // the updated bike.
            if (!vin.isNullOrBlank()) {
                bike = assignVin(bike, vin)
            }

            if (bike.vehicleType == VehicleType.VehicleType_Unknown.value()) {
                val vinData = lookUpVehicleTypeInVinDatabase(bike, typeInfo.name)
                bike = vinData.first
                vinWorkaroundActive = vinData.second
            }

            // A color already on the bike is never replaced.
            if (bike.color == null) {
                val colorUpdate = selectColor(bike, selectedColorCode, typeInfo)
                bike = colorUpdate.first
                automaticColorSelected = colorUpdate.second
            }

            if (operatingSystemTypeKey != null && operatingSystemTypeKey != bike.typeKey) {
                LookupLogger.logger.fine("Assigning typeKey=${operatingSystemTypeKey}")
                bike = bike.copy(typeKey = operatingSystemTypeKey)
            }

            // A new bike is stored through duplicateBike and its return value replaces the local
            // bike; an existing bike is written through updateBike even when nothing changed.
            if (isNewBikeCreated) {
                bike = bikeDao.duplicateBike(bike)
            } else {
                bikeDao.updateBike(bike)
            }
        }

        // Both branches above assign bike, so it is set on every path that reaches this line.
        return BikeLookupResult(bike!!, isNewBikeCreated, vinWorkaroundActive, automaticColorSelected)
    }

    /**
     * VIN-only lookup: type id 0 and the VIN's SHA-256 as vehicle id, so the first lookup searches
     * by the full-VIN hash.
     */
    suspend fun getOrCreateBikeLookupResult(vin: String): BikeLookupResult =
        getOrCreateBikeLookupResult( vehicleTypeId = 0, typeKey = null, vehicleId = Sha256Hasher.sha256(vin), vin = vin, colorCode = null )
}
