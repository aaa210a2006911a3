package com.torvatec.connride.domain.appusagereporting

import WelviTix.VehicleType
import androidx.lifecycle.Observer
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.filter
import com.torvatec.connride.persistence.settings.TrialSettings
import com.torvatec.connride.ui.viewmodel.TrialStatusViewModel
import com.torvatec.connride.utils.HexUtil
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.java.standalone.KoinJavaComponent
import java.time.Clock
import java.util.logging.Logger

/**
 * Records app usage for the selected bike, adding at most one event per series per UTC day, and
 * only once the trial state is UNRESTRICTED.
 */
class AppUsageTracker(
        private val appUsageRepository: AppUsageRepository,
        private val bikeRepository: BikeRepository2) {

    private val logger = Logger.getLogger("AppUsageTracker")
    private val mutex = Mutex()
    private val trialStateViewModel: TrialStatusViewModel = KoinJavaComponent.get(TrialStatusViewModel::class.java)

    /**
     * Waits until the trial state becomes unrestricted and then starts tracking.
     * The observer removes itself from the trial state once it has been notified.
     */
    private fun checkOrWaitTrialStateUnrestricted() {
        trialStateViewModel.trialState.filter { it == TrialSettings.TrialState.UNRESTRICTED }
            .observeForever(object : Observer<TrialSettings.TrialState> {
                override fun onChanged(state: TrialSettings.TrialState) {
                    // Removing the observer before starting keeps startTracking to a single run.
                    // Otherwise every later UNRESTRICTED emission would register another bike
                    // observer.
                    trialStateViewModel.trialState.removeObserver(this)
                    startTracking()
                }
            })
    }

    /**
     * Returns an empty list when no bike is selected, or when both the VIN and the short VIN hash
     * are empty.
     */
    private fun createEvents(): List<AppUsageEvent> {
        val list = mutableListOf<AppUsageEvent>()

        // Exit if no Bike is selected, or both the full VIN, as well as the short VIN-Hash are "empty"
        bikeRepository.currentBike?.let { selectedBike ->
            if (selectedBike.vin.isNullOrEmpty() && HexUtil.isEmpty(selectedBike.shortVinHash)) {
                logger.fine("Could not create AppUsgeEvent because of: Missing VIN(${selectedBike.vin}) & ShortVinHash(${selectedBike.shortVinHash})")
                return emptyList()
            }

            // Every event built in one call shares this timestamp. A bike with both an ABS type
            // and a known vehicle type yields two events for the same day.
            val utcTimeStamp = Clock.systemUTC().millis()
            val vin = selectedBike.vin
            val vinHash = selectedBike.shortVinHash

            if (selectedBike.absType != null) {
                // Create Cradle Connection Event
                logger.fine("AppUsageEvent created for Cradle Connection")
                list += AppUsageEvent.createForCradle(utcTimeStamp, vin, vinHash, selectedBike.absType)
            }

            if (VehicleType.valueOf(selectedBike.vehicleType) != VehicleType.VehicleType_Unknown) {
                // Create ICC Connection Event
                logger.fine("AppUsageEvent created for ICC Connection")
                list += AppUsageEvent.createForIcc(utcTimeStamp, vin, vinHash, selectedBike.vehicleType)
            }

            // The fallback event is built only when neither the cradle event nor the ICC event was
            // created.
            if (selectedBike.absType == null && selectedBike.vehicleType == VehicleType.VehicleType_Unknown.value()) {
                logger.fine("Missing ABS type(${selectedBike.absType}) & VehicleType(${VehicleType.valueOf(selectedBike.vehicleType)}). Creating event without connection information")
                list += AppUsageEvent.createWithoutConnection(utcTimeStamp, vin, vinHash)
            }
        }

        return list
    }

    // An event counts as tracked if its series already holds an event that is not from an earlier day
    private fun isAlreadyTracked(event: AppUsageEvent): Boolean = appUsageRepository
        .findSameSeries(event)
        .any { laterDay -> !event.isLaterDayThan(laterDay) }

    fun onAppStart() {
        if (trialStateViewModel.trialState.value != TrialSettings.TrialState.UNRESTRICTED) {
            checkOrWaitTrialStateUnrestricted()
        } else {
            startTracking()
        }
    }

    private fun startTracking() {
        // Covers the bike that is selected now. The observer may deliver the same bike again
        // straight away; isAlreadyTracked keeps that from adding a second event.
        trackUsage()

        bikeRepository.selectedBikeLiveData
                .distinctUntilChanged()
                .observeForever { trackUsage() }
    }

    private fun trackUsage() {
        // Off the main thread: the selected bike is read from the database.
        MainScope().launch(CoroutineDispatchers.io) {
            // A run that finds another run holding the mutex is dropped rather than waiting, so
            // overlapping triggers don't add events twice.
            if (mutex.isLocked) return@launch
            mutex.withLock {

                createEvents().forEach {
                    if (!isAlreadyTracked(it)) {
                        logger.fine("Adding new AppUsageEvent to queue: $it")
                        appUsageRepository.addEvent(it)
                    } else {
                        logger.fine("Event series was already tracked today -> doing nothing: $it")
                    }
                }
            }
        }
    }

}
