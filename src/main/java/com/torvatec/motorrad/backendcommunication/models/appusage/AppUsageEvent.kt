/*
 * Holds one app usage record: a UTC timestamp in epoch milliseconds, gcid, baseMap and optional
 * vehicle fields, each serialized under its own name. Hand-written equals and hashCode compare the
 * byte array by content and leave gcid and baseMap out. isLaterDay groups timestamps into UTC
 * days, and toString picks a label from which vehicle fields are set.
 */
package com.torvatec.motorrad.backendcommunication.models.appusage

import androidx.annotation.Keep
import com.torvatec.motorrad.backendcommunication.internal.utils.ByteHexFormatter
import java.time.Instant
import java.util.Objects
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Keep
@Serializable
public data class AppUsageEvent(
    @SerialName("utc") val utc: Long,
    @SerialName("gcid") val gcid: String,
    @SerialName("baseMap") val baseMap: String,
    @SerialName("vin") val vin: String? = null,
    @SerialName("hashedVin") val hashedVin: ByteArray? = null,
    @SerialName("absType") val absType: Int? = null,
    @SerialName("typeId") val typeId: Int? = null,
) {
    /**
     * Marked transient, so it is never serialized. Integer division by it gives whole UTC days
     * since the epoch: 86,399,999 gives day 0 and 86,400,000 gives day 1, so isLaterDay is true
     * only once a midnight has passed.
     */
    @Transient
    private val millisPerDay = 86400000

    /** Compares utc, vin, hashedVin (by content), absType and typeId; gcid and baseMap are ignored */
    @Suppress("ComplexCondition")
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AppUsageEvent) {
            return false
        }
        if (utc != other.utc) {
            return false
        }
        if (vin != other.vin) {
            return false
        }
        // For ByteArray, != compares references, so content is checked here. Two nulls count as
        // equal; exactly one null counts as different.
        if (hashedVin != null && (other.hashedVin == null || !hashedVin.contentEquals(other.hashedVin))) {
            return false
        } else if (hashedVin == null && other.hashedVin != null) {
            return false
        }
        if (absType != other.absType) {
            return false
        }
        return typeId == other.typeId
    }

    /** Hashcode over the attributes compared in [equals] */
    override fun hashCode(): Int = Objects.hash(utc, vin, hashedVin?.contentHashCode(), absType, typeId)

    /**
     * Checks whether the time stamp of this object belongs to a later day compared to the time
     * stamp of [other]
     */
    fun isLaterDay(other: AppUsageEvent): Boolean =
        (utc / millisPerDay > other.utc / millisPerDay)

    override fun toString(): String =
        StringBuilder()
            .apply {
                // absType takes precedence over typeId, and a typeId of 0 counts as unset. For
                // example, absType=2 with typeId=5 gives the Cradle prefix.
                when {
                    absType != null -> append("AppUsageEvent-Cradle{")
                    typeId != null && typeId != 0 -> append("AppUsageEvent-ICC{")
                    else -> append("AppUsageEvent{")
                }
                if (vin?.isNotEmpty() == true) {
                    append("vin=$vin,")
                }
                if (hashedVin?.isNotEmpty() == true) {
                    // Each byte goes through ByteHexFormatter.format, and the results are joined
                    // with no separator.
                    append("hashedShortVin=${hashedVin.joinToString("", transform = ByteHexFormatter::format)},")
                }
                if (absType != null) {
                    append("absType=${absType},")
                }
                if (typeId != null && typeId != 0) {
                    append("typeId=${typeId},")
                }
                // The timestamp always appears, rendered by Instant as an ISO-8601 string.
                append("utc=${Instant.ofEpochMilli(utc)}")
                append("}")
            }
            .toString()
}
