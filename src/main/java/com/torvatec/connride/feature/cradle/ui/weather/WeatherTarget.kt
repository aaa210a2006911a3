/*
 * The places whose weather the cradle's weather screen shows, declared nowhere in the tree:
 * written from its callers (WeatherViewModel fetches for the current location or the destination;
 * CradleWeatherSideMenu lists the targets with their icon and label, greys out those that are not
 * enabled and shows the label's arrow where the entry opens a further page).
 */
package com.torvatec.connride.feature.cradle.ui.weather

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.torvatec.connride.R

sealed class WeatherTarget(
    @DrawableRes private val icon: Int,
    @StringRes private val label: Int,
    private val opensPage: Boolean
) {
    private var enabled = true

    object CurrentLocationTarget : WeatherTarget(R.drawable.route_preview_initial_position, R.string.cradle_weather_current_location, false)

    object DestinationTarget : WeatherTarget(R.drawable.destination_icon, R.string.cradle_weather_destination, false)

    /** The weather along the route at a chosen time: it opens that list. */
    object SelectedTarget : WeatherTarget(R.drawable.entire_route, R.string.cradle_weather_along_the_route, true)

    fun iconRes(): Int = icon

    fun labelRes(): Int = label

    fun hasLabel(): Boolean = opensPage

    fun isEnabled(): Boolean = enabled

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
