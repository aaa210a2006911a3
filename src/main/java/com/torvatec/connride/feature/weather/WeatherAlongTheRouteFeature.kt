package com.torvatec.connride.feature.weather

import com.torvatec.connride.feature.Feature
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import com.torvatec.connride.ui.weather.WeatherAlongTheRouteFragment

/**
 * The toggle for the weather along the route (FeatureId.WEATHER_ALONG_THE_ROUTE), read by the
 * cradle's weather side menu; its page shows the weather along the guided route.
 */
class WeatherAlongTheRouteFeature : Feature {
    override val label = "Weather along the route"

    override fun newSettingsFragment(): BaseTabFragment = WeatherAlongTheRouteFragment()
}
