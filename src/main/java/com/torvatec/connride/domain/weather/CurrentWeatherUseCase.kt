/*
 * Exposes the current weather as a LiveData and also offers a one-shot suspend refresh. In the
 * live path, network connectivity switches between a fixed Offline state and a mediator that
 * merges network and GPS location updates. Each chosen position launches a weather fetch, and the
 * repository's cached weather is merged in as well. A result replaces fresh successful data only
 * if it is itself a success. Sources are attached in onActive and detached in onInactive, where
 * the coroutine Job is also cancelled.
 */
package com.torvatec.connride.domain.weather

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.connectivity.NetworkConnectivityProvider
import com.torvatec.connride.data.location.ILocationRepository
import com.torvatec.connride.data.weather.CurrentWeatherRepository
import com.torvatec.connride.data.weather.WeatherResult
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.livedata.switchMap
import com.torvatec.connride.location.LocationResult
import com.torvatec.connride.usecase.UseCase

import java.util.concurrent.TimeUnit
import java.util.logging.Logger

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CurrentWeatherUseCase(
    private val networkRepository: NetworkConnectivityProvider,
    private val locationRepository: ILocationRepository,
    private val currentWeatherRepository: CurrentWeatherRepository
) : UseCase<Unit, WeatherResult>() {

    companion object {
        private val logger = Logger.getLogger(CurrentWeatherUseCase::class.java.simpleName)

        /**
         * Serves as the location polling interval and as the window in which a recent GPS fix is
         * preferred over a newer network fix.
         */
        private val refreshIntervalMillis = TimeUnit.MINUTES.toMillis(5)
        private val staleThresholdMillis = TimeUnit.MINUTES.toMillis(15)
        /**
         * A Success older than this counts as outdated. For example, data updated 61 minutes ago
         * exceeds the 60-minute limit, so any result may replace it.
         */
        private val validityMillis = TimeUnit.HOURS.toMillis(1)
    }

    override fun createLiveData(parameters: Unit): LiveData<WeatherResult> =
        CurrentWeatherLiveData(networkRepository, locationRepository, currentWeatherRepository)

    /**
     * Returns LOADING while offline without querying location. Otherwise it awaits a single
     * network-provider location and maps each outcome to a result, with null from awaitNextValue
     * giving NO_DATA. Here NoPosition maps to IDLE, while the live path maps it to FAILURE.
     */
    suspend fun refresh(): WeatherResult {
        if (!networkRepository.getNetworkInfo().isConnectedOrConnecting) {
            logger.fine("Device is offline")
            return WeatherResult.LOADING
        }

        return when (val location = locationRepository.getCurrentLocation(ILocationRepository.Provider.NETWORK).awaitNextValue()) {
            is LocationResult.Success -> {
                logger.info ("Triggering refresh")
                currentWeatherRepository.fetchWeather(location.data.latitude, location.data.longitude)
            }
            is LocationResult.PermissionDenied -> {
                logger.warning ("No location permission")
                WeatherResult.UNAVAILABLE
            }
            is LocationResult.NoPosition -> {
                logger.warning ("No location available")
                WeatherResult.IDLE
            }
            null -> WeatherResult.NO_DATA
        }
    }

    /**
     * Offline is emitted when there is no connection. PositionState carries whatever location
     * outcome the selection produced.
     */
    private sealed class DeviceState {
        class PositionState(val pos: LocationResult) : DeviceState()
        object Offline : DeviceState()
    }

    private class CurrentWeatherLiveData(
        networkRepository: NetworkConnectivityProvider,
        locationRepository: ILocationRepository,
        private val currentWeatherRepository: CurrentWeatherRepository
    ) : MediatorLiveData<WeatherResult>(), CoroutineScope {

        /**
         * The getter reads job on every access, so each launch binds to the Job created in the
         * latest onActive.
         */
        override val coroutineContext: CoroutineContext
            get() = CoroutineDispatchers.dispatcher + job

        private lateinit var job: Job

        private val cachedWeather = currentWeatherRepository.observeWeather()

        /**
         * switchMap drops the previous inner LiveData on every connectivity change. Coming back
         * online therefore builds new location observers, and lastPosition starts over as null.
         */
        private val deviceState: LiveData<DeviceState> = networkRepository.observeNetworkInfo().switchMap {
            if (it?.isConnectedOrConnecting == true) {
                val networkLocation = locationRepository.observeLocationWithUnit(ILocationRepository.Provider.NETWORK, refreshIntervalMillis, TimeUnit.MILLISECONDS, 500f)
                val gpsLocation = locationRepository.observeLocationWithUnit(ILocationRepository.Provider.GPS, refreshIntervalMillis, TimeUnit.MILLISECONDS, 500f)
                object : MediatorLiveData<DeviceState>() {

                    private var lastPosition: LocationResult.Success? = null

                    init {
                        addSource(networkLocation) {
                            selectPosition()
                        }

                        addSource(gpsLocation) {
                            selectPosition()
                        }
                    }

                    // Prefers a usable GPS fix; a network fix is replaced by the last GPS fix if that one is recent enough.
                    private fun selectPosition() {
                        val network = networkLocation.value
                        val gps = gpsLocation.value

                        val state = when {
                            // A GPS fix wins whenever it is a valid, non-zero Success, and it is
                            // remembered for later network fixes.
                            gps is LocationResult.Success && gps.data.isValid() && !gps.data.isZeroCoordinate() -> {
                                lastPosition = gps
                                DeviceState.PositionState(gps)
                            }
                            network is LocationResult.Success && network.data.isValid() && !network.data.isZeroCoordinate() -> {
                                // Example: a network fix at 1,000,000 ms and a last GPS fix at
                                // 800,000 ms differ by 200,000, which is under 300,000, so the GPS
                                // fix is reused. A network fix older than the GPS fix gives a
                                // negative difference and also keeps the GPS fix.
                                if (lastPosition != null && network.data.time - lastPosition!!.data.time < refreshIntervalMillis) {
                                    DeviceState.PositionState(lastPosition!!)
                                } else {
                                    DeviceState.PositionState(network)
                                }
                            }
                            else -> {
                                null
                            }
                        }

                        // Posts null when neither fix is usable. The observer in onActive ignores
                        // null.
                        postValue(state)
                    }
                }
            } else {
                logger.fine("Device is offline")
                LiveDataFactory.newLiveDataWithValue<DeviceState>(DeviceState.Offline)
            }
        }

        /**
         * A null value (nothing posted yet) and every non-Success result count as needing an
         * update.
         */
        private fun needsUpdate(result: WeatherResult?): Boolean = when (result) {
            is WeatherResult.Success -> System.currentTimeMillis() - result.data.updatedAt.time > validityMillis
            else -> true
        }

        // Only a successful result may replace data that is still fresh.
        private fun updateIfNewer(result: WeatherResult) {
            // Example: the current value is a Success that is 10 minutes old and LOADING arrives.
            // needsUpdate returns false, so LOADING is dropped. An incoming Success is always
            // posted.
            if (result is WeatherResult.Success || needsUpdate(value)) {
                postValue(result)
            }
        }

        override fun onActive() {
            // A fresh Job is created on each call because the previous one is cancelled in onInactive().
            // The lateinit job must be set before any launch reads coroutineContext.
            job = Job()
            // The sources are added after super.onActive(), and the same sources are removed in
            // onInactive, so each active period adds them exactly once.
            super.onActive()

            addSource(cachedWeather) {
                updateIfNewer(it)
            }

            addSource(deviceState) {
                when (it) {
                    is DeviceState.Offline -> {
                        // Offline shows LOADING only if no fresh Success is held.
                        updateIfNewer(WeatherResult.LOADING)
                    }

                    is DeviceState.PositionState -> {
                        when (val pos = it.pos) {
                            is LocationResult.Success -> {
                                // The fetch runs on the scope's dispatcher and ends up in
                                // postValue, which may be called off the main thread. A fetch
                                // still in flight is cancelled by onInactive.
                                launch {
                                    updateIfNewer(
                                        currentWeatherRepository.fetchWeather(
                                            pos.data.latitude,
                                            pos.data.longitude,
                                            staleThresholdMillis,
                                            10_000
                                        )
                                    )
                                }
                            }
                            is LocationResult.PermissionDenied -> {
                                updateIfNewer(WeatherResult.UNAVAILABLE)
                            }
                            is LocationResult.NoPosition -> {
                                updateIfNewer(WeatherResult.FAILURE)
                            }
                        }
                    }
                    // The position source posts null while it has no valid fix: nothing to do yet.
                    null -> {}
                }
            }
        }

        override fun onInactive() {
            super.onInactive()
            // Cancelling the Job before the sources are removed stops pending fetches from posting
            // after the LiveData has no observers.
            job.cancel()
            removeSource(cachedWeather)
            removeSource(deviceState)
        }
    }
}
