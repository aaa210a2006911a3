/*
 * Models one app-usage record: a UTC timestamp in epoch milliseconds, the bike's full VIN and/or
 * hashed short VIN, and at most one link field, an ABS type for a cradle link or a vehicle type id
 * for an ICC link. Events that match in every field except the timestamp form a series.
 * isLaterDayThan compares their UTC days, and the queue and tracker use these two checks to keep
 * one event per series per day.
 */
package com.torvatec.connride.domain.appusagereporting

import WelviTix.VehicleType
import com.torvatec.connride.utils.HexUtil
import com.torvatec.connride.utils.extensions.asHexLower
import java.time.Instant
import java.util.Objects

class AppUsageEvent(
        val utc: Long,
        val vin: String?,
        val hashedVin: ByteArray?,
        val absType: Int?,
        val typeId: Int?) {

    /**
     * Holds 86,400,000 ms, which fits in an Int. Being transient, Gson leaves it out of the stored
     * JSON.
     */
    @Transient
    private val millisPerDay = (1000 * 60 * 60 * 24)

    companion object EventFactory {
        fun createWithoutConnection(utc: Long, vin: String?, hashedVin: ByteArray?): AppUsageEvent {
            return AppUsageEvent(
                    utc = utc,
                    vin = vin,
                    hashedVin = hashedVin,
                    absType = null,
                    typeId = null
            )
        }

        fun createForCradle(utc: Long, vin: String?, hashedVin: ByteArray?, absType: Int): AppUsageEvent {
            return AppUsageEvent(
                    utc = utc,
                    vin = vin,
                    hashedVin = hashedVin,
                    absType = absType,
                    typeId = null
            )
        }

        fun createForIcc(utc: Long, vin: String?, hashedVin: ByteArray?, typeId: Int): AppUsageEvent {
            return AppUsageEvent(
                    utc = utc,
                    vin = vin,
                    hashedVin = hashedVin,
                    absType = null,
                    typeId = typeId
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppUsageEvent) return false

        if (utc != other.utc) return false
        if (vin != other.vin) return false
        // The hash bytes are compared by content, so separately built arrays with equal bytes
        // match, and two null hashes count as equal.
        if (!hashedVin.contentEquals(other.hashedVin)) return false
        if (absType != other.absType) return false
        if (typeId != other.typeId) return false

        return true
    }

    /**
     * Compares whole UTC days since the epoch. For example, 86,399,999 is day 0 and 86,400,000 is
     * day 1, so one millisecond past midnight UTC already counts as a later day.
     */
    fun isLaterDayThan(other: AppUsageEvent): Boolean =
            utc / millisPerDay > other.utc / millisPerDay

    /**
     * Runs the same checks as equals without utc, so events for one bike and link type recorded at
     * different times belong to one series.
     */
    fun isSameSeries(other: AppUsageEvent): Boolean {
        if (vin != other.vin) return false
        if (!hashedVin.contentEquals(other.hashedVin)) return false
        if (absType != other.absType) return false
        if (typeId != other.typeId) return false

        return true
    }

    override fun hashCode() = Objects.hash(utc, vin, hashedVin?.contentHashCode(), absType, typeId)

    override fun toString() : String {
        val builder = StringBuilder()
        // absType is checked first, so an event with both link fields set is labelled as a cradle
        // event. Here and below, a type id equal to the unknown vehicle type is treated as absent.
        when {
            absType != null -> builder.append("AppUsageEvent-Cradle{")
            typeId != null && typeId != VehicleType.VehicleType_Unknown.value() -> builder.append("AppUsageEvent-ICC{")
            else -> builder.append("AppUsageEvent{")
        }
        if (!vin.isNullOrEmpty()) {
            builder.append("vin=${vin},")
        }
        if (!HexUtil.isEmpty(hashedVin)) {
            builder.append("hashedShortVin=").append(hashedVin?.asHexLower()).append(',')
        }
        if (absType != null) {
            builder.append("absType=${absType},")
        }
        if (typeId != null && typeId != VehicleType.VehicleType_Unknown.value()) {
            builder.append("typeId=${VehicleType.valueOf(typeId)},")
        }
        builder.append("utc=${Instant.ofEpochMilli(utc)}").append("}")

        return builder.toString()
    }

}
