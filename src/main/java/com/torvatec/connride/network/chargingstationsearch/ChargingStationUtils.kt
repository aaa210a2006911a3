package com.torvatec.connride.network.chargingstationsearch

import android.content.Context
import android.icu.text.DateFormatSymbols
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.StringResources
import com.torvatec.connride.coroutines.AppDispatchers
import com.torvatec.connride.data.PlaceRepository
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.model.sampleCoordinates
import com.torvatec.connride.navigation.tomtom.go.setup.TomTomGoNavigationInitializer
import com.torvatec.connride.network.chargingstationsearch.models.ChargePoint
import com.torvatec.connride.network.chargingstationsearch.models.ChargingStationAuthenticationOption
import com.torvatec.connride.network.chargingstationsearch.models.ChargingStationConnector
import com.torvatec.connride.network.chargingstationsearch.models.ChargingStationPlugType
import com.torvatec.connride.persistence.room.entity.ChargingPoiPlaceExtension
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.motorrad.backendcommunication.models.chargingStation.BusinessHours
import com.torvatec.motorrad.backendcommunication.models.chargingStation.ChargingPoint
import com.torvatec.motorrad.backendcommunication.models.chargingStation.ChargingStationSearchResponse
import com.torvatec.motorrad.backendcommunication.models.chargingStation.ChargingStationSearchResultItem
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import v4.ChargingStationModel
import v4.PlaceExtensionMapper
import Y4.contextLocale
import org.joda.time.DateTime
import org.joda.time.Duration
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ChargingStationUtils : KoinComponent {

    private val chargingStationService: ChargingStationDataSource by inject()

    private val placeRepository: PlaceRepository by inject()

    private val navigationInitializer: TomTomGoNavigationInitializer by inject()

    private val pendingRefreshes =
        Collections.synchronizedSet(mutableSetOf<Place>())

    private suspend fun refreshChargingStation(place: Place) {
        val extension = place.extension
        if (extension is ChargingPoiPlaceExtension) {
            withContext(AppDispatchers.io()) {
                val result = chargingStationService.loadChargingStationInformation(place)
                val updatedPlace =
                    if (result.isSuccess) {
                        place.copy(extension = result.getOrThrow().place.extension)
                    } else {
                        // Loading failed: the stored availability is no longer reliable, so it is cleared.
                        val chargePoints = mutableListOf<ChargePoint>()
                        var hasChanged = false
                        extension.chargePoints.forEach { cp ->
                            val chargingPoint: ChargePoint =
                                cp.connectors
                                    .map { cs -> cs.copy(freeConnectorCount = null) }
                                    .let { connectors -> if (connectors != cp.connectors) { hasChanged = true; cp.copy(connectors = connectors) } else cp }
                            chargePoints += chargingPoint
                        }
                        if (hasChanged) {
                            place.copy(extension = extension.copy(chargePoints = chargePoints))
                        } else {
                            place
                        }
                    }
                if (updatedPlace != place) {
                    placeRepository.savePlace(updatedPlace)
                }
            }
        }
    }

    fun refreshChargingStationsAsync(
        coroutineScope: CoroutineScope,
        places: List<Place>,
        maxAgeSeconds: Long = 300,
    ) = coroutineScope.launch(AppDispatchers.io()) {
        val maxAge = Duration.standardSeconds(maxAgeSeconds)
        val staleChargingStations =
            places
                .filter { place ->
                    val extension = place.extension
                    extension is ChargingPoiPlaceExtension &&
                        (extension.lastUpdated == null || DateTime.now().isAfter(DateTime(extension.lastUpdated).plus(maxAge))) &&
                        pendingRefreshes.add(place)
                }
        if (staleChargingStations.isEmpty()) {
            return@launch
        }

        try {
            staleChargingStations.forEach { place ->
                refreshChargingStation(place)
                pendingRefreshes.remove(place)
            }
        } finally {
            pendingRefreshes.removeAll(staleChargingStations)
        }
    }

    fun formatOpeningHours(context: Context, value: String?): String? {
        if (value.isNullOrBlank()) {
            return value
        }
        val segments = value.split(*charArrayOf()).distinct()
        return formatOpeningTimes(context, segments)
    }

    private fun formatOpeningTimes(
        context: Context,
        segments: List<String>,
    ): String {
        var isAlwaysOpen = false
        var isOpen247 = false
        val formattedSegments = mutableListOf<String>()
        segments.forEach { segment ->
            val parts = segment.trim().split(*charArrayOf())
            if (parts.size >= 2) {
                val openingTimes = parts[0].split(",")
                val days = parts[1].split(",")
                if (openingTimes.size >= 2 && days.size >= 2) {
                    val openingsTime = localizeTime(context, openingTimes[0])
                    val closingTime = localizeTime(context, openingTimes[1])
                    val startingDay = days[0].toIntOrNull()
                    val endingDay = days[1].toIntOrNull()
                    if (startingDay == ALL_DAYS && endingDay == ALL_DAYS &&
                        openingsTime == "00:00" && closingTime == "24:00"
                    ) {
                        isAlwaysOpen = true
                    }
                    if (startingDay == 1 && endingDay == 7 &&
                        openingsTime == "00:00" && closingTime == "24:00"
                    ) {
                        isOpen247 = true
                    }
                    if (startingDay != null && endingDay != null) {
                        val text =
                            if (startingDay != endingDay) {
                                context.getString(
                                    StringResources.opening_hours_day_range,
                                    formatWeekday(context, startingDay),
                                    formatWeekday(context, endingDay),
                                    openingsTime,
                                    closingTime,
                                )
                            } else {
                                context.getString(
                                    StringResources.opening_hours_single_day,
                                    formatWeekday(context, startingDay),
                                    openingsTime,
                                    closingTime,
                                )
                            }
                        formattedSegments += text
                    }
                }
            }
        }

        if (isAlwaysOpen && isOpen247) {
            return context.getString(StringResources.opening_hours_always_open)
        }
        return if (formattedSegments.isNotEmpty()) {
            formattedSegments.joinToString(", ")
        } else {
            segments.joinToString(", ")
        }
    }

    // Days run from 1 (Monday) to 7 (Sunday); DateFormatSymbols starts the week with Sunday at index 1.
    private fun formatWeekday(context: Context, day: Int): String {
        return when (day) {
            ALL_DAYS -> context.getString(StringResources.opening_hours_all_days)
            in 1 until ALL_DAYS ->
                DateFormatSymbols(contextLocale(context)).shortWeekdays[day % 7 + 1]
            else -> day.toString()
        }
    }

    fun localizeTime(
        context: Context,
        time: String,
    ): String = time

    private fun toChargingStationModel(chargingStationWithDistance: ChargingStationSearchResultItem) =
        with(chargingStationWithDistance.place) {
            val chargePoints = mutableListOf<ChargePoint>()
            this.charging?.chargingPoints?.forEach { chargingPoint: ChargingPoint ->
                val freeConnectorCount =
                    when (chargingPoint.availability) {
                        ChargingPoint.Availability.FREE -> 1
                        ChargingPoint.Availability.OCCUPIED -> 0
                        ChargingPoint.Availability.OUT_OF_ORDER -> 0
                        else -> null
                    }
                chargingPoint.plugs.forEach { plug ->
                    val plugType = ChargingStationPlugType.fromApiValue(plug.plugType.value)
                    val maxPower = (plug.power?.toInt() ?: 0) * 1000
                    val chargingStationConnector =
                        ChargingStationConnector(
                            plugType = plugType,
                            powerWatt = maxPower,
                            totalConnectorCount = 1,
                            freeConnectorCount = freeConnectorCount,
                        )
                    chargePoints += ChargePoint(providerPoiId = providerPlaceId, connectors = listOf(chargingStationConnector))
                }
            }
            ChargingStationModel(
                title = title,
                placeId = providerId.toString(),
                operatorName = this.charging?.stationOperator,
                street = this.address?.street,
                houseNumber = this.address?.houseNumber,
                postalCode = this.address?.postalCode,
                city = this.address?.city,
                country = this.address?.country,
                lat =
                    this.position
                        ?.lat,
                lng =
                    this.position
                        ?.lng,
                distanceInKm = (chargingStationWithDistance.distance / 1000),
                businessHours =
                    if ((this.businessHours != null)) {
                        if (isAlwaysOpen(this.businessHours!!)) {
                            WelviTixApplication.instance.getString(
                                StringResources.opening_hours_always_open,
                            )
                        } else {
                            this.businessHours?.formattedHours?.joinToString(separator = "\n")
                        }
                    } else {
                        ""
                    },
                hasOpenFalgJson = this.businessHours?.status == BusinessHours.Status.OPEN,
                chargePoints = chargePoints,
                authentications =
                    this
                        .charging
                        ?.authentications
                        ?.map { authentication -> ChargingStationAuthenticationOption.fromApiValue(authentication.value) },
            )
        }

    private fun isAlwaysOpen(businessHours: BusinessHours): Boolean {
        val structuredDescription = businessHours.structured?.firstOrNull()
        return if (structuredDescription != null) {
            val recurrence = structuredDescription.recurrence
            val start = structuredDescription.start
            val duration = structuredDescription.duration
            val hasFullWeek =
                recurrence != null &&
                    (
                        recurrence.endsWith("") or
                            recurrence.endsWith("") or
                            recurrence.endsWith("") or
                            recurrence.endsWith("") or
                            recurrence.endsWith("") or
                            recurrence.endsWith("") or
                            recurrence.endsWith("")
                    )
            if (start == "" && duration == "" && hasFullWeek) true else false
        } else {
            false
        }
    }

    private fun hasPowerRatedConnector(chargingStationModel: ChargingStationModel): Boolean {
        val chargePoints = chargingStationModel.chargePoints ?: return false
        val connectors = chargePoints.flatMap { it.connectors }
        return connectors.any { (it.freeConnectorCount ?: 0) > 0 }
    }

    fun toChargingStationModels(
        response: ChargingStationSearchResponse?,
        placeExtensionMapper: PlaceExtensionMapper?,
    ): List<ChargingStationModel>? =
        response?.items?.let { items ->
            items
                .asSequence()
                .map(::toChargingStationModel)
                .let { models ->
                    if (placeExtensionMapper?.powerRatedOnly == true) {
                        models.filter { hasPowerRatedConnector(it) }
                    } else {
                        models
                    }
                }
                .take(MAX_SEARCH_RESULTS)
                .toList()
        }

    suspend fun getRouteCoordinatesForSearch(route: Route): List<GeoPosition> =
        withContext(AppDispatchers.computation()) {
            // The search ends at the route's end (-1): no bike holds a charging place to end at.
            val currentDestination = -1
            val guidingProgress = navigationInitializer.guiding.progress.value
            // The part of the route already ridden is left out.
            val startIndex = guidingProgress?.distanceAlongRoute ?: 0
            val searchWindowRange = (route.lengthInMeters / MAX_ROUTE_POINTS)
                .coerceAtLeast(1000)

            val routeCoordinates = route.sampleCoordinates(
                startIndex,
                currentDestination,
                searchWindowRange
            )
            routeCoordinates?.take(MAX_ROUTE_POINTS)
                .orEmpty()
        }
}

private const val ALL_DAYS = 8

private const val MAX_SEARCH_RESULTS = 20

private const val MAX_ROUTE_POINTS = 70
