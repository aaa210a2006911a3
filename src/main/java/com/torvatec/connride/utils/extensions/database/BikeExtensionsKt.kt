@file:JvmName("BikeExtensionsKt")

package com.torvatec.connride.utils.extensions.database

import com.torvatec.connride.foundation.BikeDescription
import com.torvatec.connride.persistence.room.entity.Bike

/**
 * The trailing L makes the last multiply Long, so 364 days is 31,449,600,000 ms and the result
 * does not overflow Int.
 */
private const val YEAR_MILLIS = 1000 * 60 * 60 * 24 * 364L
private const val MIN_RANGE_METERS = 10_000

fun Bike.hasCustomName() = getDescription() != name

/**
 * The model year that the tenth character of the VIN encodes (A to Y, then 1 to 9, in a 30-year
 * cycle from 1980), the latest that is not after next year; null without a readable VIN.
 */
fun Bike.getModelYear(): Int? {
    val index = vin?.getOrNull(9)?.let { "ABCDEFGHJKLMNPRSTVWXY123456789".indexOf(it.uppercaseChar()) } ?: -1
    if (index < 0) return null
    val latest = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1
    return 1980 + index + (latest - 1980 - index) / 30 * 30
}

fun Bike.getDisplayName() = if (name.isNullOrBlank()) getDescription() else name

fun Bike.getDescriptionName() = BikeDescription.getInstance().getTypeKey(vehicleType)

fun Bike.getDescription() = BikeDescription.getInstance().getName(vehicleType)

/**
 * An electric bike has no gearbox: its forward gears are shown as drive ("D").
 */
fun hasAutomaticTransmission(bike: Bike): Boolean = BikeDescription.getInstance().isElectricVehicle(bike.vehicleType)

/**
 * A null receiver compares null with the string, so it gives false.
 */
fun Bike?.isGenericBrandModel() = this?.getDescription() == "Example Motorcycles"

fun Bike?.isUnknownModel() = this?.getDescription() == "Unknown"

/**
 * Returns the lower of two scores:
 * a distance score, which is 0 if mileage or next service distance is unknown or no distance is left
 * until the service, otherwise based on the distance left relative to MIN_RANGE_METERS
 * (or to the total distance, if that is not larger than MIN_RANGE_METERS);
 * and, if a next service due date is known, a time score, which is 100 while the due date is more than
 * 364 days away, 0 after the due date and falls linearly in between.
 */
fun Bike.getRangeScore(): Int {
    var rangeScore = 0
    var totalKilometers = mileage?.kilometers?.let { mileage ->
        nextServiceDistance?.kilometers?.let { mileage + it }
    }
    totalKilometers?.let {

        val remainingRange: Int = when {
            // totalKilometers is only non-null when both mileage and next service distance are
            // known.
            it <= mileage!!.kilometers -> 0
            it <= MIN_RANGE_METERS -> (100 * (1 - (mileage!!.kilometers - 0) / (totalKilometers!! - 0))).toInt()
            else -> (100 * (1 - (mileage!!.kilometers - (totalKilometers!! - MIN_RANGE_METERS))
                    / (totalKilometers!! - (totalKilometers!! - MIN_RANGE_METERS)))).toInt()
        }
        rangeScore = remainingRange
    }
    var nextServiceDue: Long? = nextServiceDueDate?.time
    nextServiceDue?.let {
        val currentTime = System.currentTimeMillis()
        val dueTime = it - YEAR_MILLIS
        val remainingTime: Int = when {
            // More than 364 days before the due date scores 100; 182 days before it scores 50.
            currentTime < dueTime -> 100
            currentTime > it -> 0
            else -> (100 * (1 -
                    (currentTime - dueTime) / (it - dueTime).toFloat())).toInt()
        }
        // The result is the lower of the distance and time scores.
        rangeScore = when {
            remainingTime < rangeScore -> remainingTime
            else -> rangeScore
        }
    }
    return rangeScore
}

/** Whether the bike still has the name of its model. */
fun Bike.isDefaultName() = !hasCustomName()

/**
 * Whether the bike's name holds only printable characters: a name read from the bike may carry control
 * bytes or undecodable ones, and the vehicle-info use case then takes the service's name instead.
 */
fun isRangeValid(bike: Bike) = bike.name.orEmpty().none { it.isISOControl() || it == '\uFFFD' }

/** The stored bike with the values of [update]: it keeps its row id, and its identifier when [update] has none. */
fun updateBikeEntity(stored: Bike, update: Bike): Bike =
    update.copy(id = stored.id, identifier = update.identifier.takeIf { it.isNotEmpty() } ?: stored.identifier)
