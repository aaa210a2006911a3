/*
 * Builds a list of weather forecasts for points ahead on the active route, and plans a new route
 * around a chosen position. refreshWeatherAlongRoute samples coordinates along the route's
 * remaining distance and fetches weather for each point one by one in a coroutine flow. For each
 * point it estimates the arrival time and picks the matching hourly forecast. Results are appended
 * to weatherItems and pushed through LiveData, and errors surface through errorLiveData. The time
 * chosen with setTime or setTimeFromParts is read by the next refresh only and then cleared, so it
 * must be set before that call.
 */
package com.torvatec.connride.ui.weather

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.Event
import com.torvatec.connride.StringResources
import com.torvatec.connride.data.weather.CurrentWeatherRepository
import com.torvatec.connride.data.weather.VaisalaWeatherRepository
import com.torvatec.connride.data.weather.WeatherResult
import com.torvatec.connride.domain.navigation.RoutePlanningUseCase
import com.torvatec.connride.domain.navigation.RouteSettingsUseCase
import com.torvatec.connride.domain.navigation.applyRouteSettings
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.livedata.map
import com.torvatec.connride.livedata.setValueSafely
import com.torvatec.connride.model.WeatherForecast as WeatherPoint
import com.torvatec.connride.model.WeatherHourItem
import com.torvatec.connride.navigation.model.GeoBounds
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.GuidingProgress
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.model.sampleCoordinates
import com.torvatec.connride.navigation.tomtom.go.setup.TomTomGoNavigationInitializer
import com.torvatec.connride.persistence.settings.UnitSettings
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.utils.extensions.NumberFormatting.formatLatitude
import com.torvatec.connride.utils.extensions.NumberFormatting.formatLongitude
import timerange.TimeRange
import weatherlist.DetailListItem
import weatherlist.HeaderItem
import weatherlist.ListItem
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.cos
import kotlin.math.max
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.withIndex
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class WeatherAlongTheRouteViewModel(
    unitSettings: UnitSettings,
    weatherRepository: VaisalaWeatherRepository,
    private val routePlanningUseCase: RoutePlanningUseCase,
    private val routeSettingsUseCase: RouteSettingsUseCase
) : ViewModel(), KoinComponent {
    /**
     * Injected lazily through Koin. It is read only by planRouteAround, for the current route's
     * calculation options.
     */
    private val navigationInitializer: TomTomGoNavigationInitializer by inject()

    private val currentWeatherRepository =
        CurrentWeatherRepository(weatherRepository)

    /**
     * Read once at construction, so later unit changes do not alter the distance texts built here.
     */
    private val distanceUnit: DistanceUnit = unitSettings.distanceUnit

    /**
     * Set by setTime and setTimeFromParts. refreshWeatherAlongRoute reads it once and then resets
     * it to null.
     */
    private var selectedTime: DateTime? = null
    private var currentRoute: Route? = null
    /**
     * Set on each refresh from the route progress. postTimeRange reads it to shorten the time
     * range it posts.
     */
    private var remainingMinutes: Int = 0

    /**
     * Receives exceptions thrown inside the refresh flow. The two WeatherException objects get
     * their own error strings, and any other exception gets the generic one. The handler uses
     * postValue because it runs on the IO dispatcher.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        val stringId = when (exception) {
            is WeatherException.MissingInternetException -> StringResources.weather_error_no_internet
            is WeatherException.MissingPermissionException -> StringResources.weather_error_missing_permission
            else -> StringResources.weather_error_generic
        }
        errorLiveData.postValue(Event(stringId))
    }

    private val unitSettingsLiveData: LiveData<Unit> = unitSettings.temperatureUnitLiveData.map { }
    private val itemsLiveData = MutableLiveData<MutableList<ListItem>>()
    private val loadingLiveData = MutableLiveData<Event<Unit>>()
    private val detailLiveData = MutableLiveData<WeatherPoint>()
    private val errorLiveData = MutableLiveData<Event<Int>>()
    private val timeLiveData = MutableLiveData<Event<TimeRange>>()
    private val finishedLiveData = MutableLiveData<Event<Unit>>()
    private val routeFlow: LiveData<*> = routePlanningUseCase.routeLiveData

    private val dateTimeFormatter = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm")
    /**
     * Holds the header first, then detail items in the order they arrived. It is replaced with a
     * new list at the start of each refresh, and onItemClicked indexes into it.
     */
    private var weatherItems = mutableListOf<ListItem>()

    /**
     * Returns a box of about 3 km around the point. latOffset is 3000 / 6,371,000 ≈ 0.000471 rad ≈
     * 0.027°. The longitude offset is divided by cos(latitude), so at 60° latitude it doubles to
     * about 0.054°.
     */
    private fun createSearchArea(latitude: Double, longitude: Double): GeoBounds {
        val latRadians = Math.toRadians(latitude)
        val latOffset = (SEARCH_AREA_RADIUS_METERS / EARTH_RADIUS_METERS)
        val lonOffset = SEARCH_AREA_RADIUS_METERS / (EARTH_RADIUS_METERS * cos(latRadians))
        return GeoBounds(
            GeoPosition(
                latitude + Math.toDegrees(latOffset),
                longitude - Math.toDegrees(lonOffset)
            ),
            GeoPosition(
                latitude - Math.toDegrees(latOffset),
                longitude + Math.toDegrees(lonOffset)
            )
        )
    }

    /**
     * Used only to build the log line of sampled route coordinates.
     */
    private fun formatCoordinate(geoPosition: GeoPosition): CharSequence {
        return "${geoPosition.latitude},${geoPosition.longitude}"
    }

    private fun postDetailItem(weatherItem: DetailListItem) {
        detailLiveData.postValue(weatherItem.weatherPoint)
    }

    /**
     * The range starts now and ends (127 * 60 - remainingMinutes) minutes from now. For example,
     * with 90 minutes remaining, the end is 7,530 minutes ahead. It assigns value directly, so it
     * must run on the main thread, as it does when called from onItemClicked.
     */
    private fun postTimeRange() {
        val maxKnownMin = 127 * 60
        val end = DateTime()
                .plusMinutes(maxKnownMin - remainingMinutes)
                .millis
        timeLiveData.value = Event(TimeRange(System.currentTimeMillis(), end))
    }

    /**
     * Returns null if either coordinate is missing. Otherwise it joins the formatted latitude and
     * longitude with " | ".
     */
    private fun formatLocation(latitude: Double?, longitude: Double?, digits: Int): String? {
        return if (latitude == null || longitude == null) {
            null
        } else latitude.formatLatitude(digits) +
                " | " +
                longitude.formatLongitude(digits)
    }

    /**
     * Asks the repository for weather no older than 15 minutes (900,000 ms) and within a
     * maxDistance of 1000. The response class is logged so that failures can be told apart from
     * successes.
     */
    private suspend fun loadWeather(coordinate: GeoPosition): WeatherResult? {
        val latitude = coordinate.latitude
        val longitude = coordinate.longitude
        Log.d(
            LogTag,
            "Fetch weather - Requesting weather for: " +
                    "latitude=$latitude, longitude=$longitude [1/2]"
        )
        val weather = currentWeatherRepository.getWeather(
            latitude = latitude,
            longitude = longitude,
            maxAge = TimeUnit.MINUTES.toMillis(15),
            maxDistance = 1000
        )
        Log.d(
            LogTag,
            "Fetch weather - Response received for: " +
                    "latitude=$latitude, longitude=$longitude " +
                    "with status: ${weather?.javaClass?.simpleName} [2/2]"
        )
        return weather
    }

    /**
     * Aims for about ten samples along the remaining distance, but never closer than 5,000 m
     * apart. For example, 30,000 m gives 3,000, which is raised to 5,000. 200,000 m gives 20,000.
     */
    private fun computeInterval(distanceInMeters: Int): Int = max(distanceInMeters / 10, 5_000)

    // Picks the last hourly item that starts at or before the given time.
    private fun findWeatherHourItem(items: List<WeatherHourItem>, time: Date): WeatherHourItem? {
        Log.d(LogTag, "Fetching WeatherHourItem - time=$time [1/2]")
        val weatherHourItem = items.lastOrNull { it.time <= time }
        if (weatherHourItem == null) {
            Log.d(LogTag, "Fetching WeatherHourItem - Error - WeatherHourItem not found [x/2]")
        } else {
            Log.d(LogTag, "Fetching WeatherHourItem - WeatherHourItem=$weatherHourItem [2/2]")
        }
        return weatherHourItem
    }

    fun getDetailLiveData(): LiveData<WeatherPoint> = detailLiveData

    fun getErrorLiveData(): LiveData<Event<Int>> = errorLiveData

    fun getFinishedLiveData(): LiveData<Event<Unit>> = finishedLiveData

    fun getItemsLiveData(): LiveData<MutableList<ListItem>> = itemsLiveData

    fun getLoadingLiveData(): LiveData<Event<Unit>> = loadingLiveData

    fun getUnitSettingsLiveData(): LiveData<Unit> = unitSettingsLiveData

    fun getTimeLiveData(): LiveData<Event<TimeRange>> = timeLiveData

    /**
     * Clears the previous results, posts the header, then starts a background flow that posts the
     * list again after each forecast point is added. finishedLiveData fires only when the flow
     * completes without an exception.
     */
    fun refreshWeatherAlongRoute(
        startLabel: String,
        distanceFormatter: DistanceFormatter,
        route: Route,
        progressInfo: GuidingProgress
    ) {
        loadingLiveData.setValueSafely(Event(Unit))
        weatherItems = mutableListOf()

        // currentRoute is stored only when it is still null. Later calls compare against it only
        // for logging, and nothing else depends on the comparison.
        if (currentRoute == null) {
            currentRoute = route
        } else {
            if (currentRoute == route) {
                Log.d(LogTag, "refreshWeatherAlongRoute: route is the same")
            } else {
                Log.d(LogTag, "refreshWeatherAlongRoute: route is not the same")
            }
        }

        // Use the selected time if it lies in the future, otherwise the current time.
        val now = DateTime()
        val startTime = selectedTime?.let {
            Log.d(
                LogTag,
                "Refresh weather along route - select time - startTime:$it, now:$now [1/5]"
            )
            if (it.isAfter(now)) {
                it
            } else {
                null
            }
        } ?: now
        // Cleared so that a chosen time applies to one refresh only.
        selectedTime = null

        // The header is always the first item. startLabel must hold a format placeholder that
        // receives the formatted start time.
        weatherItems.add(
            HeaderItem(
                text = String.format(
                    startLabel,
                    dateTimeFormatter.print(startTime.millis)
                ),
                clickable = true
            )
        )

        val remainingSeconds = progressInfo.remainingTime

        remainingMinutes = remainingSeconds / 60
        val remainingDistanceInMeters = progressInfo.remainingDistance
        val interval = computeInterval(remainingDistanceInMeters)
        Log.d(
            LogTag,
            "Refresh weather along route - now=${dateTimeFormatter.print(startTime.millis)}, " +
                    "remainingSeconds=$remainingSeconds, " +
                    "remainingDistanceInMeters=$remainingDistanceInMeters, " +
                    "interval=$interval [2/5]"
        )

        // Samples start at the current progress offset and use interval as the step. A null result
        // becomes an empty list, which leaves only the header and completes the flow at once.
        val routeCoordinates = route.sampleCoordinates(
            offsetInMeters = progressInfo.distanceAlongRoute,
            endOffsetInMeters = -1,
            stepInMeters = interval
        ) ?: emptyList()
        Log.d(
            LogTag,
            "Refresh weather along route - Route Coordinates=" +
                    routeCoordinates.joinToString(transform = ::formatCoordinate) +
                    " [3/5]"
        )

        // The exception handler is attached here, so an exception thrown in the flow cancels the
        // remaining points and posts an error instead of crashing.
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            // distinctUntilChanged drops only consecutive equal coordinates. Weather requests run
            // one after another in coordinate order.
            routeCoordinates
                .asFlow()
                .distinctUntilChanged()
                .map { loadWeather(it) }
                .map { weatherResponse ->
                    when (weatherResponse) {
                        is WeatherResult.Success -> weatherResponse.data
                        // Missing internet and missing permission (Loading and Unavailable, as the
                        // weather use case names them) abort the whole refresh through an
                        // exception. Any other non-success response is mapped to null and skipped.
                        WeatherResult.Loading -> {
                            throw WeatherException.MissingInternetException
                        }
                        WeatherResult.Unavailable -> {
                            throw WeatherException.MissingPermissionException
                        }
                        else -> null
                    }
                }
                .filterNotNull()
                .map { weatherResponse ->
                    if (weatherResponse.address?.city == null) {
                        // When the response has no city, the formatted coordinates are used as the
                        // city name. This only happens when address itself is non-null, because
                        // the assignment uses a safe call.
                        val city = formatLocation(
                            latitude = weatherResponse.lat,
                            longitude = weatherResponse.lon,
                            digits = 2
                        )
                        weatherResponse.address?.city = city
                    }
                    weatherResponse
                }
                .withIndex()
                .map { (index, weatherResponse) ->
                    val distance = TripDistance.fromMeters(minOf(interval * index, remainingDistanceInMeters))
                    // Assumes a constant average speed over the remaining route. For example,
                    // 3,600 s over 60,000 m, with the point at 12,000 m, gives timeDiff = 0.06 ×
                    // 12,000 = 720 s, so the time is the start time plus 12 minutes.
                    val timeDiff =
                        ((remainingSeconds / remainingDistanceInMeters.toDouble()) * distance.valueIn(DistanceUnit.M)).toLong()
                    val time = Date(startTime.millis + (timeDiff * 1000))
                    val weatherHourItem = findWeatherHourItem(weatherResponse.hourItems, time)
                    val distanceText = distanceFormatter.formatDistance(
                        distance = distance,
                        unit = distanceUnit
                    )
                    if (weatherHourItem == null) {
                        Log.d(
                            LogTag,
                            "Refresh weather along route - WeatherHourItem - index=$index " +
                                    "- Error=item is null} [x/5]"
                        )
                        // A point with no forecast hour at or before its estimated time is dropped
                        // from the list.
                        null
                    } else {
                        DetailListItem(
                            distanceText = distanceText,
                            time = time,
                            timeDiffInSeconds = timeDiff.toInt(),
                            weatherPoint = weatherResponse,
                            weatherHourItem = weatherHourItem
                        ).also {
                            Log.d(
                                LogTag,
                                "Refresh weather along route - Weather item - index=$index, " +
                                        "latitude=${it.weatherPoint.lat}, " +
                                        "longitude=${it.weatherPoint.lon} [4/5]"
                            )
                        }
                    }
                }
                .filterNotNull()
                .flowOn(Dispatchers.IO)
                .onCompletion { cause ->
                    if (cause == null) {
                        Log.d(
                            LogTag,
                            "Refresh weather along route - " +
                                    "items posted to UI successfully [5/5]"
                        )
                        finishedLiveData.postValue(Event(Unit))
                    }
                }
                .collect {
                    // The same list instance is posted each time, so observers always receive the
                    // full list built so far.
                    weatherItems.add(it)
                    itemsLiveData.postValue(weatherItems)
                }
        }
    }

    fun onItemClicked(index: Int) {
        // Type 0 posts a time range, and type 1 opens the detail view. An item reporting type 1
        // must be a DetailListItem, or the cast fails. The index must be a valid position in
        // weatherItems.
        when (weatherItems[index].type) {
            0 -> postTimeRange()
            1 -> postDetailItem(weatherItems[index] as DetailListItem)
            // Nothing to do
            else -> Unit
        }
    }

    fun setTimeFromParts(
        monthOfYear: Int,
        dayOfMonth: Int,
        year: Int,
        hourOfDay: Int,
        minuteOfHour: Int
    ) {
        Log.d(
            LogTag,
            "setTime: year=$year, monthOfYear=$monthOfYear, dayOfMonth=$dayOfMonth, " +
                    "hourOfDay$hourOfDay, minuteOfHour$minuteOfHour"
        )
        // The parameters are passed to DateTime in year, month, day, hour, minute order. The value
        // is used only if it is still in the future at the next refresh.
        selectedTime = DateTime(year, monthOfYear, dayOfMonth, hourOfDay, minuteOfHour)
    }

    fun setTime(dateTime: DateTime) {
        Log.d(LogTag, "setTime: $dateTime")
        selectedTime = dateTime
    }

    /**
     * Requires the current route to exist and to carry calculation options, because they are
     * dereferenced with !!. The user's route settings are applied to those options, and the route
     * is calculated keeping out of a single area of about 3 km around the point.
     */
    fun planRouteAround(latitude: Double, longitude: Double) {
        loadingLiveData.postValue(Event(Unit))
        val routeOptions = navigationInitializer.guiding.activeRoute.value?.routeCalculationOptions

        val options = routeSettingsUseCase.tempOrDefaultRouteSettings.value.applyRouteSettings(routeOptions!!)

        routePlanningUseCase.calculateRoute(
            options = options,
            routeType = null,
            avoidAreas = mutableSetOf(createSearchArea(latitude = latitude, longitude = longitude))
        )
    }

    /**
     * Objects rather than classes, so the exception handler can match them by identity. They are
     * thrown only from the response mapping in the refresh flow.
     */
    private sealed class WeatherException : Throwable() {
        object MissingPermissionException : WeatherException()
        object MissingInternetException : WeatherException()
    }

    companion object {
        private const val LogTag = "WeatherAlongTheRouteViewModel"
        /**
         * Half the side of the search box in createSearchArea. It is combined with
         * EARTH_RADIUS_METERS to get angular offsets in radians.
         */
        private const val SEARCH_AREA_RADIUS_METERS = 3_000.0
        private const val EARTH_RADIUS_METERS = 6_371_000.0
    }
}
