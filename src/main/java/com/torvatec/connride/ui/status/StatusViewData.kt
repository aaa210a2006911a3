/*
 * Turns the active bike, the distance unit and the connection flags into display strings for the
 * status screen. create does all the formatting and falls back to placeholder text when the bike
 * or a value is missing. buildTitle adds a connection state to the bike name only when the cradle
 * feature is on.
 */
package com.torvatec.connride.ui.status

import WelviTix.VehicleType
import android.content.res.Resources
import com.torvatec.connride.StringResources
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.cradle.service.CradleFacade
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.format.format
import com.torvatec.connride.foundation.resources.AppStrings
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.units.DistanceUnit

data class StatusViewData(
    val title: String,
    val isConnected: Boolean,
    val vehicleType: Int,
    val fuelLevelValue: String,
    val remainingRangeValue: String,
    val remainingRangeUnit: String,
    val hasActiveBike: Boolean
) {
    companion object {
        /**
         * Uses the given name or, if it is null, the app name. When the cradle feature is enabled
         * and showCradleState is set, it inserts that name into one of three connection-state
         * templates. The cradle variant is chosen only when IccInfo reports a connection and the
         * cradle is enabled.
         */
        private fun buildTitle(title: String?, showCradleState: Boolean, resources: Resources): String {
            var title = title ?: resources.getString(StringResources.APP_NAME)
            if (Features.isFeatureEnabled(FeatureId.CRADLE) && showCradleState) {
                val cradleStateStringRes = when {
                    IccInfo.isConnected && CradleFacade.instance.isCradleEnabled -> StringResources.TITLE_CONNECTED_ICC_CRADLE
                    IccInfo.isConnected -> StringResources.TITLE_CONNECTED_ICC
                    else -> StringResources.TITLE_CONNECTED
                }
                title = String.format(AppStrings.getString(cradleStateStringRes), title)
            }
            return title
        }

        fun create(
            bike: Bike?,
            distanceUnit: DistanceUnit,
            connected: Boolean,
            cradleConnected: Boolean,
            res: Resources
        ): StatusViewData {
            val formatter = DistanceFormatter(res)
            val hasBike = bike != null
            // Without a bike the title is empty rather than the app name; buildTitle's fallback
            // applies only to a bike whose name is null.
            val title = when {
                hasBike -> buildTitle(bike?.name, cradleConnected, res)
                else -> ""
            }
            // Counts as connected when either link is up, so connected false with cradleConnected
            // true gives true.
            val connected = connected || cradleConnected
            val vehicleType = bike?.vehicleType ?: VehicleType.VehicleType_Unknown.value()
            // The fuel level is converted to Int. A negative value such as -1, a missing bike and
            // a missing level all show the no-value text.
            val fuelLevel = bike?.fuelLevel?.toInt()?.let {
                when {
                    it >= 0 -> it.toString()
                    else -> res.getString(StringResources.GLOBAL_NO_VALUE)
                }
            } ?: res.getString(StringResources.GLOBAL_NO_VALUE)
            // Formats the range without its unit; the unit label comes from the same formatter and
            // unit, so the two always agree.
            val remainingRangeDistance = formatter.format(
                bike?.remainingRangeDistance,
                distanceUnit,
                withUnit = false
            )
            val remainingRangeUnit = formatter.unitLabel(distanceUnit)

            return StatusViewData(
                title,
                connected,
                vehicleType,
                fuelLevel,
                remainingRangeDistance,
                remainingRangeUnit,
                hasBike
            )
        }
    }
}
