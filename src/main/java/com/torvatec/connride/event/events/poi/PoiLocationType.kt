package com.torvatec.connride.event.events.poi

/** Where a POI search looks: around the current position, around the destination or along the route. */
enum class PoiLocationType {
    LOCATION_TYPE_CURRENT_LOCATION,
    LOCATION_TYPE_DESTINATION,
    LOCATION_TYPE_ALONG_ROUTE,
}
