/*
 * Builds the list rows for a set of alternative routes, each showing how much longer or shorter,
 * and slower or faster, it is than the first route in the list. createItems formats the signed
 * distance and time differences. createItem then looks up a themed color and icon for each
 * position in resPairs, and any route whose color attribute does not resolve gets no row.
 * Equality, hashing and toString cover every constructor value, including the private index and
 * the selectable flag.
 */
package com.torvatec.connride.feature.cradle.ui.navigation

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import com.torvatec.cnrd.feature.cradle.CradleResourceIds
import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.format.DurationFormatter
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.units.UnitType
import com.torvatec.connride.utils.extensions.theme.getColorStateListFromAttr
import kotlin.math.abs
import kotlin.math.sign

/**
 * Immutable row for one route. distance and duration hold already formatted difference strings,
 * and titleResId stays null when the row is built by createItems.
 */
class RouteItem(
    index: Int = 0,
    val route: Route,
    val color: ColorStateList,
    val distance: String = "",
    val duration: String = "",
    val titleResId: Int? = null,
    val iconResId: Int? = null,
    private val selectable: Boolean = true
) : CradleListItem() {

    /**
     * Held privately, so the position only feeds equals, hashCode and toString; two rows for the
     * same route at different positions are not equal.
     */
    private val index: Int

    init {
        this.index = index
    }

    override val isSelectable: Boolean
        get() = selectable

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RouteItem) return false

        if (index != other.index) return false
        if (route != other.route) return false
        if (color != other.color) return false
        if (distance != other.distance) return false
        if (duration != other.duration) return false
        if (titleResId != other.titleResId) return false
        if (iconResId != other.iconResId) return false
        if (isSelectable != other.isSelectable) return false

        return true
    }

    /**
     * Mixes the same fields equals compares, in the same order, with the usual multiply-by-31
     * step; a null resource id adds 0, and the selectable flag adds 1 or 0.
     */
    override fun hashCode(): Int {
        var result = index.hashCode()
        result = 31 * result + route.hashCode()
        result = 31 * result + color.hashCode()
        result = 31 * result + distance.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + (titleResId?.hashCode() ?: 0)
        result = 31 * result + (iconResId?.hashCode() ?: 0)
        result = 31 * result + (if (isSelectable) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "RouteItem(index=$index, route=$route, color=$color, distance=$distance, duration=$duration, titleResId=$titleResId, iconResId=$iconResId, isSelectable=${isSelectable})"
    }


    companion object {
        fun getResPairs(): List<Pair<Int, Int>> = resPairs
        /**
         * Entry n supplies the color theme attribute (first) and icon drawable (second) for the
         * route at position n; there are four entries, so only positions 0 to 3 can be looked up.
         */
        private val resPairs = listOf(
            Pair(CradleResourceIds.fourthResourceId, DrawableRes.firstRouteIcon),
            Pair(CradleResourceIds.firstResourceId, DrawableRes.secondRouteIcon),
            Pair(CradleResourceIds.secondResourceId, DrawableRes.fourthRouteIcon),
            Pair(CradleResourceIds.thirdResourceId, DrawableRes.thirdRouteIcon)
        )

        private fun createItem(
            index: Int,
            route: Route,
            context: Context,
            distance: String,
            duration: String
        ): RouteItem? {
            val id = resPairs[index].first
            val theme = context.theme

            // If the theme has no color state list for this attribute, the route gets no row and
            // createItems drops it.
            val color = theme.getColorStateListFromAttr(id) ?: return null

            val iconId = resPairs[index].second
            val item = RouteItem(
                index,
                route,
                color,
                distance,
                duration,
                iconResId = iconId
            )
            return item
        }

        fun createItems(routes: List<Route>, resources: Resources, context: Context): List<RouteItem> {
            // The first route is the reference every difference is measured against, so the list
            // must not be empty; the first row itself shows a plus sign with a zero distance.
            val longestRoute = routes.first()

            val durationFormatter = DurationFormatter(resources)
            val distanceFormatter = DistanceFormatter(resources)

            return routes.mapIndexed { index, route ->
                val lengthMetersDiff = route.lengthInMeters - longestRoute.lengthInMeters
                // Seconds are multiplied by 1000 below because formatHoursMinutes is given
                // milliseconds.
                val durationSecondsDiff = route.durationInSeconds - longestRoute.durationInSeconds
                // Negative differences get a minus and zero or positive ones a plus, followed by a
                // space and the absolute distance, always formatted as metric; a 10,500 m route
                // against a 12,000 m first route gives a minus sign and the formatted 1,500 m.
                val formattedDistance = (if (lengthMetersDiff.sign >= 0.0) "+" else "-") + " " +
                        distanceFormatter.formatForUnitType(
                            TripDistance.factory.fromMeters(abs(lengthMetersDiff)),
                            UnitType.METRIC
                        )

                //A plus or minus sign is always to be used to indicate the time difference.
                val formattedTime =
                    durationFormatter.formatHoursMinutes(durationSecondsDiff * 1000L, withSign = true)

                // The index passed on is the route's position in the input, so after filterNotNull
                // drops a route, later rows keep their original color and icon slot.
                createItem(index, route, context, formattedDistance, formattedTime)
            }.filterNotNull()
        }

    }

}
