package com.torvatec.connride.navigation.model

/**
 * What the app asks of the navigation library when it initialises it: region, user, which
 * services and guidance features are on, and the options handed to search, geocoding, routing,
 * traffic and the map.
 */
data class NavigationRequest(
    val userId: String? = null,
    val regionCode: String? = null,
    val onlineServicesEnabled: Boolean = true,
    val fcdTermsAccepted: Boolean = false,
    val mapStyleUrl: String? = null,
    val mapDownloadEnabled: Boolean = true,
    val offRouteEnabled: Boolean = true,
    val laneGuidanceEnabled: Boolean? = true,
    val announcementsEnabled: Boolean? = true,
    val debugEnabled: Boolean = false,
    val sdkDebugLogging: Boolean? = false,
    val searchOptions: String = "",
    val geocodingOptions: String = "",
    val routeOptions: String = "",
    val trafficOptions: String = "",
    val mapFeatures: Set<String> = emptySet()
)
