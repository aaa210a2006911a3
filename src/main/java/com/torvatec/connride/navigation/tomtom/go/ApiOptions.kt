package com.torvatec.connride.navigation.tomtom.go

import com.torvatec.connride.navigation.model.NavigationRequest

/** Where the navigation gets its data: online services, onboard maps, or both. */
enum class ConnectionMode { ONLINE, HYBRID, ONBOARD }

/** The base map the app ships: rest of world, Japan or Korea. */
enum class BaseMapType { ROW, JAPAN, KOREA }

/** Log level of the navigation library's own logging; DISABLED switches it off. */
enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR, CRITICAL, DISABLED }

/** The map style the navigation library loads. */
sealed class MapStyleType {
    object StandardMapStyle : MapStyleType()
    object NightMapStyle : MapStyleType()
    object TrafficMapStyle : MapStyleType()
    object SatelliteMapStyle : MapStyleType()
    data class CustomMapStyle(val url: String) : MapStyleType()
}

/** How the navigation library is set up for one initialisation, derived from the app's [NavigationRequest]. */
interface ApiOptions {
    val baseMapType: BaseMapType
    val connectionMode: ConnectionMode
    val mapStyleType: MapStyleType
    val logLevel: LogLevel
    val mapFeatures: Set<String>
    val searchConfig: ConnectionMode
    val geocodingConfig: ConnectionMode
    val routePlannerOptions: ConnectionMode
    val hasFCDTermsAndConditionsBeenAccepted: Boolean

    companion object {
        fun create(request: NavigationRequest): ApiOptions = DefaultApiOptions(
            baseMapType = when (request.regionCode?.uppercase()) {
                "JPN", "JP" -> BaseMapType.JAPAN
                "KOR", "KR" -> BaseMapType.KOREA
                else -> BaseMapType.ROW
            },
            hasFCDTermsAndConditionsBeenAccepted = request.fcdTermsAccepted,
            connectionMode = if (request.onlineServicesEnabled) ConnectionMode.HYBRID else ConnectionMode.ONBOARD,
            mapStyleType = request.mapStyleUrl?.let { MapStyleType.CustomMapStyle(it) } ?: MapStyleType.StandardMapStyle,
            logLevel = if (request.sdkDebugLogging == true) LogLevel.DEBUG else LogLevel.INFO
        )
    }
}

/** The options of a request; online search, geocoding and routing follow the connection mode. */
data class DefaultApiOptions(
    override val baseMapType: BaseMapType,
    override val hasFCDTermsAndConditionsBeenAccepted: Boolean,
    override val connectionMode: ConnectionMode = ConnectionMode.HYBRID,
    override val mapStyleType: MapStyleType = MapStyleType.StandardMapStyle,
    override val logLevel: LogLevel = LogLevel.INFO,
    override val mapFeatures: Set<String> = emptySet()
) : ApiOptions {
    override val searchConfig get() = connectionMode
    override val geocodingConfig get() = connectionMode
    override val routePlannerOptions get() = connectionMode
}
