package com.torvatec.connride.feature.weather

import com.torvatec.connride.feature.Feature

/**
 * The toggle for the weather along the route (FeatureId.WEATHER_ALONG_THE_ROUTE), read by the
 * cradle's weather side menu.
 */
class WeatherAlongTheRouteFeature : Feature {
    override val label = "Weather along the route"
}
