/*
 * Fetches weather either for the device's network location or for a stored destination, and
 * exposes the results as LiveData. Each request posts a loading flag, cancels the previous fetch
 * job and launches a coroutine on the IO dispatcher. That coroutine calls fetchWeather, which
 * queries the repository, stores the raw response in the stream for its target and clears loading.
 * combinedWeather merges the two target streams so that the most recent one drives detailsState
 * and summaryState. setDestination must run before requestDestinationWeather, otherwise the
 * destination request ends at once with loading cleared.
 */
package com.torvatec.connride.feature.cradle.ui.weather

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.LoadingEvent
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import b2.WeatherWithUnit
import com.torvatec.connride.data.location.ILocationRepository
import com.torvatec.connride.data.weather.CurrentWeatherRepository
import com.torvatec.connride.data.weather.VaisalaWeatherRepository
import com.torvatec.connride.data.weather.WeatherResult
import com.torvatec.connride.feature.cradle.ui.weather.WeatherTarget.CurrentLocationTarget
import com.torvatec.connride.feature.cradle.ui.weather.WeatherTarget.DestinationTarget
import com.torvatec.connride.feature.cradle.ui.weather.WeatherTarget.SelectedTarget
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.location.LocationResult
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.ui.weather.WeatherDetailsViewModel
import com.torvatec.connride.units.TemperatureUnit
import com.torvatec.connride.usecase.execute
import com.torvatec.connride.usecase.units.SpeedUnitsChangedUseCase
import com.torvatec.connride.usecase.units.TemperatureUnitsChangedUseCase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WeatherViewModel(
    private val locationRepository: ILocationRepository,
    speedUnitsChangedUseCase: SpeedUnitsChangedUseCase,
    temperatureUnitsChangedUseCase: TemperatureUnitsChangedUseCase,
    vaisalaWeatherRepository: VaisalaWeatherRepository
) : ViewModel() {

    /**
     * Built here around the injected repository, so it lives exactly as long as this view model.
     */
    private val weatherRepository = CurrentWeatherRepository(vaisalaWeatherRepository)

    val temperatureUnit: LiveData<TemperatureUnit> = temperatureUnitsChangedUseCase.execute()
    val speedUnit = speedUnitsChangedUseCase.execute()

    /**
     * Every request posts true here, and every ending path posts false: a completed fetch, a
     * missing destination and a failed location lookup.
     */
    private val loading: MutableLiveData<LoadingEvent> = MutableLiveData()
    /**
     * Updated only on successful responses, pairing the weather point with the temperature unit
     * read at that moment.
     */
    private val weatherDetails = MutableLiveData<WeatherWithUnit>()

    /**
     * Each of these holds the last raw response for its target, failures and null included, so
     * combinedWeather can switch between them.
     */
    private val currentWeather = MutableLiveData<WeatherResult?>()
    private val destinationWeather = MutableLiveData<WeatherResult?>()

    /**
     * Each request cancels this job before it stores a new one, so at most one launched fetch is
     * tracked at a time.
     */
    private var fetchJob: Job? = null

    /**
     * Written only by setDestination and read once when requestDestinationWeather starts, so it
     * stays null until a destination is set.
     */
    private var destination: GeoPosition? = null

    // Mirrors the weather of whichever target emitted most recently.
    val combinedWeather = object :
        MediatorLiveData<WeatherResult?>() {
        init {
            // Each source callback names its own target. For example, a destination emission that
            // follows a current-location emission replaces the merged value with the destination
            // response.
            addSource(currentWeather) { updateValue(CurrentLocationTarget) }
            addSource(destinationWeather) { updateValue(DestinationTarget) }
        }

        private fun updateValue(target: WeatherTarget) {
            value = when (target) {
                CurrentLocationTarget -> currentWeather.value
                DestinationTarget -> destinationWeather.value
                // No source passes SelectedTarget, and if one did the current value would stay
                // unchanged.
                SelectedTarget -> value
            }
        }
    }

    /**
     * The getter builds a new mapped LiveData on every access, so an observer should read it once
     * and keep that result.
     */
    val detailsState: LiveData<WeatherDetailsViewModel.WeatherDetailsState?>
        get() = combinedWeather.map(::mapToDetails)

    /**
     * Every response goes through toSummary, including failures and null, unlike detailsState.
     */
    val summaryState: LiveData<WeatherDetailsViewModel.WeatherSummaryState?>
        get() = combinedWeather.map(::mapToSummary)

    fun getWeatherDetails(): LiveData<WeatherWithUnit> = weatherDetails

    fun getLoading(): LiveData<LoadingEvent> = loading

    fun setDestination(latLong: GeoPosition) {
        destination = latLong
    }

    fun requestCurrentLocationWeather() {
        Log.d(TAG, "Requesting weather at current location [1/3]")
        loading.postValue(LoadingEvent(true))

        fetchJob?.cancel()
        fetchJob = viewModelScope.launch(Dispatchers.IO) {
            Log.d(TAG, "Fetching last known location [1/2] ")
            // Sending a single network fix first can show weather early, and it also clears
            // loading while the lookup below is still running.
            val lastKnownLocation = locationRepository.getCurrentLocation(ILocationRepository.Provider.NETWORK).awaitNextValue()
            if (lastKnownLocation is LocationResult.Success) {
                Log.d(TAG, "Last known location fetched successfully - ${lastKnownLocation.data} [2/2]")
                fetchWeather(
                    target = CurrentLocationTarget,
                    latitude = lastKnownLocation.data.latitude,
                    longitude = lastKnownLocation.data.longitude
                )
            }

            Log.d(TAG, "Fetching current location [2/3] ")
            // awaitNextValue suspends until the observed location yields a value. Any non-success
            // result clears loading and leaves currentWeather untouched.
            when (val currentLocation = locationRepository.observeLocation(ILocationRepository.Provider.NETWORK, 0L, 0f).awaitNextValue()) {
                is LocationResult.Success -> {
                    Log.d(TAG, "Current location fetched successfully - ${currentLocation.data} [3/3]")
                    fetchWeather(
                        target = CurrentLocationTarget,
                        latitude = currentLocation.data.latitude,
                        longitude = currentLocation.data.longitude
                    )
                }
                else -> {
                    loading.postValue(LoadingEvent(false))
                    Log.d(TAG, "Fetching current location failed - ${currentLocation::class.java.simpleName} [3/3]")
                }
            }
        }
    }

    fun requestDestinationWeather() {
        Log.d(TAG, "Weather at destination [1/2]")
        loading.postValue(LoadingEvent(true))

        fetchJob?.cancel()

        // When no destination is set, the function returns after clearing loading, and by then the
        // previous job has already been cancelled.
        val destination = destination ?: run {
            Log.d(TAG, "Destination coordinates not available [x/2]")
            loading.postValue(LoadingEvent(false))
            return
        }
        // Copying the coordinates into locals means a later setDestination call cannot change the
        // fetch that is launched here.
        val latitude = destination.latitude
        val longitude = destination.longitude
        Log.d(TAG, "Destination available with coordinates: latitude=$latitude, longitude=$longitude [2/2]")

        fetchJob = viewModelScope.launch(Dispatchers.IO) {
            fetchWeather(target = DestinationTarget, latitude = latitude, longitude = longitude)
        }
    }

    private fun mapToDetails(response: WeatherResult?): WeatherDetailsViewModel.WeatherDetailsState? {
        // A null or non-Success response yields a null details state.
        val weatherPoint = (response as? WeatherResult.Success)?.data
        return weatherPoint?.let { WeatherDetailsViewModel.WeatherDetailsState(WeatherDetailsViewModel.toDetails(it)) }
    }

    private fun mapToSummary(response: WeatherResult?): WeatherDetailsViewModel.WeatherSummaryState =
        WeatherDetailsViewModel.toSummary(response)

    private suspend fun fetchWeather(target: WeatherTarget, latitude: Double, longitude: Double) {
        Log.d(TAG, "Get weather for location: latitude=$latitude, longitude=$longitude [1/3]")
        // The cached forecast is reused while it is at most 15 minutes (900000 ms) old and made
        // within 1000 m of the position asked for.
        val weatherResponse = weatherRepository.getWeather(
            latitude = latitude,
            longitude = longitude,
            maxAge = TimeUnit.MINUTES.toMillis(15),
            maxDistance = 1000
        )

        when (weatherResponse) {
            // A failed response is still posted to its target stream below, but weatherDetails
            // keeps its previous value.
            !is WeatherResult.Success -> Log.d(TAG, "Weather fetched failed with error: ${weatherResponse?.javaClass?.simpleName}  [x/3]")
            else -> {
                Log.d(TAG, "Weather fetched successfully: ${weatherResponse.data}  [2/3]")

                Log.d(TAG, "Post weather result to UI [3/3]")
                // awaitNextValue suspends until the temperature unit LiveData holds a value.
                weatherDetails.postValue(WeatherWithUnit(weatherResponse.data, temperatureUnit.awaitNextValue()))
            }
        }

        // For SelectedTarget, no stream is updated and only loading is cleared.
        if (target == CurrentLocationTarget) {
            currentWeather.postValue(weatherResponse)
        } else if (target == DestinationTarget) {
            destinationWeather.postValue(weatherResponse)
        }

        loading.postValue(LoadingEvent(false))
    }

    private companion object {
        private const val TAG = "WeatherViewModel"
    }
}
