/*
 * A bike type's info as the vehicle-info service resolved it for one bike (VehicleInfoMapper makes
 * it from the service's VehicleInfoResponse). VehicleInfoUseCase reads its members under the names
 * below; each says what it holds. Equal only with the same bike, response and lonAccVector, so the
 * candidates of one request stay apart as map keys.
 */
package com.torvatec.motorrad.backendcommunication.models.vehicleinfo

data class VehicleInfo(
    val bikeId: Long,
    /** The stored type info's longitudinal acceleration factor, carried over between downloads. */
    val lonAccVector: Long,
    /** What the service answered; null for an info read back from the stored type info. */
    val response: VehicleInfoResponse? = null,
) {
    /** The long VIN the service resolved: the bike's vin. */
    val typeKey: String get() = response?.longVin.orEmpty()

    /** The type's 4-character type key: the bike's typeKey. */
    val isElectricVehicle: String get() = response?.typeKey.orEmpty()

    /** The type id: the bike's vehicleType. */
    val shortVin: Int get() = response?.typeId ?: 0

    /** The type's name: the bike's name when it has none of its own. */
    val variant: String? get() = response?.name

    /** The colour the service knows the bike in. */
    val hasV2bCapability: String? get() = response?.colorCode

    /** The type's colour codes, which its images' colours are named by. */
    val hasSensorBox: List<String> get() = response?.availableColorCodes.orEmpty()
}
