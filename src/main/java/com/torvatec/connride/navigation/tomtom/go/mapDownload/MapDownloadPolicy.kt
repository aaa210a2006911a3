package com.torvatec.connride.navigation.tomtom.go.mapDownload

import com.torvatec.connride.navigation.model.BaseMapType
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.MapConfig

/** Where map regions may be downloaded: with the Japan or Korea base map only inside its country. */
object MapDownloadPolicy {

    fun isInBaseMapArea(position: GeoPosition, config: MapConfig?): Boolean =
        when (config?.baseMapTypeName?.let { MapConfig.parseBaseMapType(it) }) {
            BaseMapType.BASE_MAP_TYPE_JAPAN -> position.latitude in 24.0..45.6 && position.longitude in 122.9..145.8
            BaseMapType.BASE_MAP_TYPE_KOREA -> position.latitude in 33.1..38.6 && position.longitude in 124.6..131.9
            else -> true
        }
}
