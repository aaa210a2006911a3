/*
 * Fetches charging stations from a backend through ChargingStationsUseCase, by point, along a
 * route, or by details of one saved favourite. Each public entry point turns its input into a
 * serializable request object, encodes it to JSON, and hands it to sendRequest. sendRequest calls
 * the use case, converts the payload into ChargingStationModel lists through ChargingStationUtils,
 * and turns every failure into a Result.failure instead of throwing. The coordinate formatter and
 * the include-property list are shared by all request kinds.
 */
package com.torvatec.connride.network.chargingstationsearch

import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.data.network.NoInternetConnectivityException
import com.torvatec.connride.domain.search.ChargingStationSearchQuery
import com.torvatec.connride.domain.search.ChargingStationsUseCase
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.room.entity.ChargingPoiPlaceExtension
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.motorrad.backendcommunication.api.ChargingStations
import com.torvatec.motorrad.backendcommunication.models.chargingStation.GetDetailsRequest
import com.torvatec.motorrad.backendcommunication.models.chargingStation.GetDetailsRequestPlacesInner
import com.torvatec.motorrad.backendcommunication.models.chargingStation.RequestIncludeProperties
import com.torvatec.motorrad.backendcommunication.models.chargingStation.SearchExtendedRequest
import com.torvatec.motorrad.backendcommunication.models.chargingStation.SearchLocationType
import com.torvatec.motorrad.backendcommunication.models.chargingStation.SortingOption
import v4.ChargingStationModel
import v4.PlaceExtensionMapper
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.logging.Level
import kotlin.math.min
import kotlinx.serialization.json.Json

/**
 * Implements ChargingStationDataSource on top of the injected use case; it keeps no state between
 * calls apart from the coordinate formatter.
 */
class ChargingStationRepository(
    private val chargingStationsUseCase: ChargingStationsUseCase,
) : ChargingStationDataSource {

    /**
     * Locale.ROOT keeps '.' as the decimal separator on any device locale. The pattern allows at
     * most seven fraction digits and drops trailing zeros, so 48.123456789 becomes "48.1234568"
     * and 11.5 stays "11.5".
     */
    private val coordinateFormat =
        (NumberFormat.getNumberInstance(Locale.ROOT) as DecimalFormat).apply { applyPattern("0.#######") }

    private suspend fun searchChargingStations(
        searchLocationType: SearchLocationType,
        searchLocation: String,
        query: String?,
        maxDistanceKm: Double,
        origin: String?,
        placeExtensionMapper: PlaceExtensionMapper?,
    ): Result<List<ChargingStationModel>> {
        // The distance arrives in kilometres and is sent in metres, so 5.5 km becomes 5500.0.
        // Results are sorted by distance and limited to AC charging.
        val extendedRequest =
            SearchExtendedRequest(
                searchLocation = searchLocation,
                categories = mutableListOf("charging_stations"),
                query = query,
                includeProperties = defaultIncludeProperties,
                searchLocationType = searchLocationType,
                origin = origin,
                maxSearchDistance = 1000.0 * maxDistanceKm,
                // Extended search asks for more results
                maxResults = if (placeExtensionMapper?.isExtendedSearch() == true) 50 else 20,
                sortingOptions = SortingOption.DISTANCE,
                poiFilters = placeExtensionMapper?.poiFilters(),
                chargingCapabilities =
                    listOf(SearchExtendedRequest.ChargingCapabilities.AC),
            )
        // Area and route searches both use the PLACES endpoint; only the details lookup uses a
        // different one.
        val requestType = ChargingStations.RequestType.PLACES
        val requestBody =
            Json.encodeToString(SearchExtendedRequest.serializer(), extendedRequest)
        return sendRequest(requestType, requestBody, placeExtensionMapper)
    }

    private suspend fun sendRequest(
        requestType: ChargingStations.RequestType,
        body: String,
        placeExtensionMapper: PlaceExtensionMapper?,
    ): Result<List<ChargingStationModel>> {
        val urlPath = requestType.urlPath
        // Sends the language of the app's first configured locale under the name languageCode.
        val languageCode = appLocale.language
        return try {
            val response =
                try {
                    Result.success(
                        chargingStationsUseCase.getChargingStationsPlaces(
                            urlPath,
                            languageCode!!,
                            "BMW_MOTORRAD",
                            true,
                            body,
                        )
                    )
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Result.failure(e)
                }
            // Logs the failure here, except missing connectivity, before it is rethrown below.
            response.exceptionOrNull()?.takeIf { it !is NoInternetConnectivityException }?.let { logger.severe(it.toString()) }
            if (response.isSuccess) {
                val stations =
                    ChargingStationUtils.toChargingStationModels(response.getOrNull(), placeExtensionMapper)
                // A null conversion result is reported as success with an empty list, so callers
                // cannot tell "no stations" apart from an unreadable payload.
                Result.success(stations ?: listOf())
            } else {
                logger.info(
                    "Loading charging stations was not successful, server returned " + response.exceptionOrNull()
                )
                // Rethrows the original exception so the handler below keeps its type and stack.
                throw response.exceptionOrNull() ?: Throwable("unknown error")
            }
        } catch (e: Throwable) {
            // Anything thrown after the inner handler, such as during model conversion or logging,
            // ends here. Missing connectivity is logged quietly at FINE level, and everything else
            // is logged at WARNING with its stack trace.
            if (e is NoInternetConnectivityException) {
                logger.fine("Failed to load charging stations, no internet connectivity")
            } else {
                logger.log(Level.WARNING, "Failed to load charging stations", e)
            }
            Result.failure(e)
        }
    }

    override suspend fun loadChargingStations(
        searchQuery: ChargingStationSearchQuery,
        placeExtensionMapper: PlaceExtensionMapper?,
    ): Result<List<ChargingStationModel>> {
        // Builds "lat,lon". With no position the string is just ",", and the same string is also
        // passed as the origin.
        val searchLocation =
            "${searchQuery.position?.latitude?.let { coordinateFormat.format(it) } ?: ""},${searchQuery.position?.longitude?.let { coordinateFormat.format(it) } ?: ""}"
        val query = searchQuery.query
        // Truncates metres to an Int, converts to kilometres and caps at 2000 km. For example,
        // 5500.7 gives 5.5, 3,000,000 gives 2000.0, and a null maxDistance gives 0.0.
        val maxDistanceKm =
            searchQuery.maxDistance?.let { min(it.toInt() / 1000.0, 2000.0) } ?: 0.0
        val searchLocationType = SearchLocationType.POINT
        return searchChargingStations(
            searchLocationType,
            searchLocation,
            query,
            maxDistanceKm,
            searchLocation,
            placeExtensionMapper,
        )
    }

    override suspend fun loadChargingStationInformation(
        favourite: Place
    ): Result<ChargingStationModel> {
        (favourite.extension as? ChargingPoiPlaceExtension)?.let { extension ->
            extension.providerId?.let { providerId ->
                val places =
                    extension.providerPlaceIds.map {
                        // A provider id that is not numeric becomes 0. Each stored provider place
                        // id becomes one entry that shares this provider id.
                        GetDetailsRequestPlacesInner(providerId = providerId.toIntOrNull() ?: 0, providerPlaceId = it)
                    }
                val extendedRequest =
                    GetDetailsRequest(places = places, includeProperties = defaultIncludeProperties)
                val requestType = ChargingStations.RequestType.PLACES_DETAILS
                val requestBody =
                    Json.encodeToString(
                        GetDetailsRequest.serializer(),
                        extendedRequest,
                    )
                // The onSuccess and onFailure lambdas are inline, so their return statements exit
                // loadChargingStationInformation directly. Only the first returned station is
                // used, and an empty list is turned into a failure.
                sendRequest(requestType, requestBody, null)
                    .onSuccess { stations ->
                        return stations.firstOrNull()?.let { Result.success(it) }
                            ?: Result.failure(Throwable("Failed to load charging stations, result is empty"))
                    }
                    .onFailure { return Result.failure(it) }
            }
        }
        // Reached only when the favourite has no ChargingPoiPlaceExtension or its providerId is
        // null.
        return Result.failure(
            IllegalArgumentException(
                "The place has no ChargingPoiPlaceExtension or the extension does not contain the data required for this request."
            )
        )
    }

    override suspend fun loadChargingStationsAlongRoute(
        route: List<GeoPosition>,
        maxDistanceMeters: Int?,
        placeExtensionMapper: PlaceExtensionMapper?,
    ): Result<List<ChargingStationModel>> {
        // Joins route points as "lat,lon" pairs separated by "|", for example
        // "48.1,11.5|48.2,11.6". An empty route yields an empty string.
        val searchLocation =
            route
                .map {
                    "${coordinateFormat.format(it.latitude) ?: ""},${coordinateFormat.format(it.longitude) ?: ""}"
                }
                .joinToString("|")
        // Uses the same 2000 km cap as the point search but takes whole metres directly. A null
        // value means 0.0.
        val maxDistanceKm =
            maxDistanceMeters?.let { min(it / 1000.0, 2000.0) } ?: 0.0
        // A route search sends no free-text query and no origin.
        return searchChargingStations(
            searchLocationType = SearchLocationType.ROUTE,
            searchLocation = searchLocation,
            query = null,
            maxDistanceKm = maxDistanceKm,
            origin = null,
            placeExtensionMapper = placeExtensionMapper,
        )
    }

    /**
     * Read from the application context on every access, so a locale change applies to the next
     * request.
     */
    private val appLocale: Locale
        get() =
            WelviTixApplication.getInstance()
                .applicationContext
                .resources
                .configuration
                .locales[0]

    /**
     * Builds a new list on each access. Search and details requests ask for the same property
     * groups, so their results can be converted the same way.
     */
    private val defaultIncludeProperties: List<RequestIncludeProperties>
        get() =
            listOf(
                RequestIncludeProperties.PLACE_BASE,
                RequestIncludeProperties.ITEMS_PERIOD_PLACE_PERIOD_CONTACT,
                RequestIncludeProperties.ITEMS_PERIOD_PLACE_PERIOD_CHARGING,
                RequestIncludeProperties.ITEMS_PERIOD_PLACE_PERIOD_COMMERCIAL,
                RequestIncludeProperties.ITEMS_PERIOD_PLACE_PERIOD_AVAILABILITY,
                RequestIncludeProperties.ITEMS_PERIOD_PLACE_PERIOD_BUSINESS_HOURS,
            )
}
