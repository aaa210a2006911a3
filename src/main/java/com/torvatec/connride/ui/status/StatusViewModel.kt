/*
 * Exposes the status screen's state as LiveData and turns card actions into one-shot navigation
 * events. Streams for the active bike, the connection sources, the distance unit and the
 * speed-warning setting are merged in viewData. That merge also refreshes lastUpdatedText and
 * starts a main-thread timer that repeats the refresh every minute while nothing is connected. The
 * bike image stream is decoded into a bitmap, and a separate stream reports whether a rider-view
 * image still has to be fetched. Most card callbacks check busyFlag through isVisible before
 * posting an Event, and onCleared removes the handler's callbacks so the timer stops with the
 * ViewModel.
 */
package com.torvatec.connride.ui.status

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.Event
import com.torvatec.connride.StringResources
import com.torvatec.connride.data.settings.SettingsRepository
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.domain.bike.ConnectedBikeUseCase
import com.torvatec.connride.domain.bike.ElectricVehicleUseCase
import com.torvatec.connride.domain.feedback.FeedbackUseCase
import com.torvatec.connride.domain.feedback.UpdateFeedbackUseCase
import com.torvatec.connride.domain.trip.CurrentTripUseCase
import com.torvatec.connride.domain.trip.TripsSummaryUseCase
import com.torvatec.connride.domain.weather.CurrentWeatherUseCase
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.FeatureToggleCache
import com.torvatec.connride.feature.cradle.service.ConnectionStateProvider
import com.torvatec.connride.feature.dirc.DircFeatureSyncStatusUseCase
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.mona.MonaStatusUseCase
import com.torvatec.connride.feature.navigator.Navigator
import com.torvatec.connride.feature.vehicle.VehicleImageDao
import com.torvatec.connride.livedata.combineLatest2
import com.torvatec.connride.livedata.combineLatest5
import com.torvatec.connride.livedata.distinctUntilChanged3
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.livedata.newLiveDataWithValue
import com.torvatec.connride.livedata.newMutableLiveData
import com.torvatec.connride.livedata.newMutableLiveDataWithValue
import com.torvatec.connride.livedata.switchMap2
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.BikeImage
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.ui.status.cards.CardType
import com.torvatec.connride.ui.status.cards.StatusCardAdapter
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.usecase.execute
import com.torvatec.connride.repository.DistanceUnitSetting
import com.torvatec.connride.repository.TemperatureUnitSetting
import com.torvatec.connride.utils.CoordinateFormatter
import java.text.DateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implements the adapter's action handler, so the card list calls its methods directly. Derived
 * LiveData are built in property initializers, which run in declaration order, so viewData can use
 * activeBike, distanceUnit and cradleConnected declared above it.
 */
class StatusViewModel internal constructor(
    private val res: Resources,
    activeBikeUseCase: ActiveBikeUseCase,
    connectedBikeUseCase: ConnectedBikeUseCase,
    feedbackUseCase: FeedbackUseCase,
    private val updateFeedbackUseCase: UpdateFeedbackUseCase,
    weatherUseCase: CurrentWeatherUseCase,
    recordingTripUseCase: CurrentTripUseCase,
    tripsSummaryUseCase: TripsSummaryUseCase,
    distanceUnitsChangedUseCase: DistanceUnitSetting,
    temperatureUnitsChangedUseCase: TemperatureUnitSetting,
    val loginStatusUseCase: LoginStatusUseCase,
    syncStatusUseCase: DircFeatureSyncStatusUseCase,
    monaStatusUseCase: MonaStatusUseCase,
    electricVehicleUseCase: ElectricVehicleUseCase,
    val vehicleInfoUseCase: VehicleImageDao,
    private val appSettingsRepository: SettingsRepository,
    val showMapUpdateDialogUseCase: ShowMapUpdateDialogUseCase,
    featureEnabledUseCase: FeatureToggleCache,
    private val cradleCalls: ConnectionStateProvider
) : ViewModel(), StatusCardAdapter.CardActionHandler {

    // While set, card actions are ignored.
    private val busyFlag = newMutableLiveDataWithValue(false)
    val busy: LiveData<Boolean> get() = busyFlag
    /**
     * Bound to the main looper, so the delayed refresh runs on the thread where
     * lastUpdatedText.value can be set directly.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Posts false only when the flag is currently true, so clearing an already idle flag posts
     * nothing. Because postValue is applied later on the main thread, isVisible can still read
     * true right after this call.
     */
    fun resetBusyFlag() {
        if (busyFlag.value == true) {
            busyFlag.postValue(false)
        }
    }

    /**
     * Posts the same refresh event as onDestroy, but without the busy check.
     */
    fun emitRefresh() {
        navigateRefresh.postValue(Event(Unit))
    }

    val activeBike = activeBikeUseCase.observeActiveBike()
    val weather = execute(weatherUseCase)
    val recordingTrip = execute(recordingTripUseCase)
    val tripsSummary = execute(tripsSummaryUseCase)
    val distanceUnit = execute(distanceUnitsChangedUseCase)
    val temperatureUnit = execute(temperatureUnitsChangedUseCase)
    val feedbackAvailable = execute(feedbackUseCase)

    val loginStatus = execute(loginStatusUseCase)

    val syncStatus = syncStatusUseCase.syncStatus

    private val monaStatus = monaStatusUseCase.getMonaAvailable()

    val conHubEnabled = featureEnabledUseCase.observeFeature(FeatureId.CONHUB)

    /**
     * Holds null when there is no active bike, otherwise either a connected label or a
     * last-connected label with a time or a date.
     */
    val lastUpdatedText = newMutableLiveData<String>()
    /**
     * Sets value directly, so it must run on the main thread; it is called from the viewData
     * combiner and from the handler timer. Example: with a bike present, connected false and
     * lastConnected true, it shows status_last_connected with CoordinateFormatter.formatTime of
     * lastConnectedDate; with lastConnected false, the same string gets a locale default date
     * instead.
     */
    private fun updateLastUpdatedText(bike: Bike?, connected: Boolean, lastConnected: Boolean) {
        val t = if(bike == null) {
            null
        } else when {
            connected -> res.getString(StringResources.status_connected)
            lastConnected -> res.getString(StringResources.status_last_connected,
                CoordinateFormatter.formatTime(bike.lastConnectedDate))
            else -> res.getString(StringResources.status_last_connected,
                DateFormat.getDateInstance().format(bike.lastConnectedDate))
        }
        lastUpdatedText.value = t
    }

    /**
     * Decodes the raw bytes of the rider-view image on each emission. A null image or null bytes
     * yields null, and distinctUntilChanged3 drops repeated results.
     */
    val bikeBitmap = activeBikeUseCase.observerActiveBikeColorChange(BikeImage.Type.RIDER_VIEW).map2 {
        val bytes = it?.bikeImage
        if(bytes != null) {
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } else {
            null
        }
    }.distinctUntilChanged3()

    /**
     * Emits false when there is no bike or when a matching rider image is stored locally;
     * otherwise it mirrors the download stream for that bike id. Switching bikes replaces the
     * inner source.
     */
    val bikeImageLoading = activeBike.switchMap2 { bike ->
        if(bike == null) {
            newLiveDataWithValue(false)
        } else {
            // Tied to the ViewModel's scope, so the lookup is cancelled when the ViewModel is
            // cleared; stored images are read on the IO dispatcher.
            liveData(viewModelScope.coroutineContext) {
                withContext(Dispatchers.IO) {
                    val localImages = vehicleInfoUseCase.getDownloadedImages(bike.id)

                    // A bike with no color is matched against an empty string.
                    if (hasRiderImage(localImages, bike.id, bike.color ?: "")) {
                        emitSource(newLiveDataWithValue(false))
                    } else {
                        emitSource(vehicleInfoUseCase.observeImageDownloaded(bike.id))
                    }
                }
            }
        }
    }

    /**
     * True only when some entry is non-null, matches this bike id and color, has type RIDER_VIEW
     * and carries image bytes; an empty list gives false.
     */
    private fun hasRiderImage(localImages: List<BikeImage?>,
                              bikeId: Long,
                              bikeColor: String): Boolean = localImages.any { localImage ->
    localImage != null &&
        localImage.bikeId == bikeId &&
        localImage.bikeColor == bikeColor &&
        localImage.type == BikeImage.Type.RIDER_VIEW &&
        localImage.bikeImage != null
}

    val electricVehicleFlag: NonNullLiveData<Boolean> = electricVehicleUseCase.activeBikeIsElectricVehicle
    val batteryChargingState = electricVehicleUseCase.batteryChargingState

    /**
     * Example: monaAvailable true with state CHARGING gives false, and with any other state gives
     * true; a null or false availability always gives false.
     */
    val showMonaCard: LiveData<Boolean> = combineLatest2(monaStatus, batteryChargingState) { monaAvailable, chargingState ->
        monaAvailable == true
        && chargingState != ElectricVehicleUseCase.BatteryChargingState.CHARGING
    }

    val cradleConnected = cradleCalls.connectionState

    /**
     * Re-runs whenever any of the five sources emits. A null distance unit falls back to KM, and a
     * null speed-warning setting counts as enabled.
     */
    val viewData = combineLatest5(activeBike,
            execute(connectedBikeUseCase),
            distanceUnit,
            cradleConnected,
        appSettingsRepository.observeSpeedWarningEnabled()) { b, cb, du, cc, sw ->
        val showSpeed = sw ?: true
        // Counts as connected if any one of three sources says so: IccInfo, the cradle state or
        // the Navigator instance.
        val connected = IccInfo.isConnected || cc == true || Navigator.instance.connectionStatus

        // The speed-warning setting is passed as the lastConnected argument, so while disconnected
        // it decides between the time and the date format.
        updateLastUpdatedText(b, connected, showSpeed)
        // Clears any pending timer before possibly starting a new one, so each emission leaves at
        // most one minute loop started from here.
        handler.removeCallbacksAndMessages(null)
        if (!connected && showSpeed) {
            scheduleUpdate(b)
        }

        // This connected flag leaves out the cradle, which is passed as a separate argument.
        StatusViewData.create(b,
            du ?: DistanceUnit.KM,
            IccInfo.isConnected || Navigator.instance.connectionStatus,
        cc == true,
        res)
    }

    // Refreshes the last-updated text once a minute.
    private fun scheduleUpdate(b: Bike?) {
        // Re-posts itself after each run, so it keeps firing until the handler's callbacks are
        // removed. It reuses the bike captured when it was scheduled and does not read activeBike
        // again.
        handler.postDelayed({
            updateLastUpdatedText(b, false, true)
            scheduleUpdate(b)
        }, 60_000)
    }

    /**
     * Stops the minute timer; otherwise the posted runnable would keep a reference to this
     * ViewModel after it is cleared.
     */
    override fun onCleared() {
        handler.removeCallbacksAndMessages(null)
        super.onCleared()
    }

    /**
     * Reads the last value held by activeBike and does not wait for a new emission.
     */
    val hasActiveBike get() = activeBike.value != null

    /**
     * Events are wrapped in Event, so repeated posts are always new values.
     */
    private val bikeEvents = newMutableLiveData<Event<RecordedTrack>>()
    private val navigateTrips = newMutableLiveData<Event<Unit>>()
    private val navigateBike = newMutableLiveData<Event<Unit>>()

    private val navigateHome = newMutableLiveData<Event<Unit>>()
    private val navigateRefresh = newMutableLiveData<Event<Unit>>()
    private val navigateSync = newMutableLiveData<Event<Unit>>()
    private val navigateMona = newMutableLiveData<Event<Unit>>()
    private val navigateFeedback = newMutableLiveData<Event<Unit>>()
    private val navigateMap = newMutableLiveData<Event<Unit>>()
    private val navigateSettings = newMutableLiveData<Event<Unit>>()

    val bikeEvent: LiveData<Event<RecordedTrack>> get() = bikeEvents
    val navigateTripsEvent: LiveData<Event<Unit>> get() = navigateTrips
    val navigateBikeEvent: LiveData<Event<Unit>> get() = navigateBike
    val navigateHomeEvent: LiveData<Event<Unit>> get() = navigateHome
    val navigateRefreshEvent: LiveData<Event<Unit>> get() = navigateRefresh
    val navigateSyncEvent: LiveData<Event<Unit>> get() = navigateSync
    val navigateMonaEvent: LiveData<Event<Unit>> get() = navigateMona
    val navigateFeedbackEvent: LiveData<Event<Unit>> get() = navigateFeedback
    val navigateMapEvent: LiveData<Event<Unit>> get() = navigateMap
    val navigateSettingsEvent: LiveData<Event<Unit>> get() = navigateSettings

    val mapUpdateDialogState = showMapUpdateDialogUseCase.mapUpdateInfo

    /**
     * Checks viewData rather than activeBike, so it does nothing until viewData has produced a
     * value.
     */
    fun showBikeDialog() {
        if (viewData.value?.hasActiveBike == true) {
            navigateBike.postValue(Event(Unit))
        }
    }

    /**
     * Restarts the minute timer only when a bike exists, all three connection sources read
     * disconnected and the speed-warning setting's current value is true. A null cradle state or
     * setting value fails these checks.
     */
    fun refreshLastUpdated() {
        val bike = activeBike.value
        if (bike != null) {
            if (IccInfo.isDisconnected
                && cradleConnected.value == false
                && Navigator.instance.connectionStatus == false
                && appSettingsRepository.observeSpeedWarningEnabled().value == true
            ) {
                updateLastUpdatedText(bike, false, true)
                scheduleUpdate(bike)
            }
        }
    }

    fun updateMapData() {
        updateFeedbackUseCase.suppressFeedback()
    }

    /**
     * Flips the speed-warning setting only while all three connection sources report disconnected.
     * An unset setting is read as false, so the first toggle enables it.
     */
    fun toggleConHub() {
        if (IccInfo.isDisconnected && cradleConnected.value == false && Navigator.instance.connectionStatus == false) {
            val showCon = appSettingsRepository.observeSpeedWarningEnabled().value == true
            appSettingsRepository.setSpeedWarningEnabled(!showCon)
        }
    }

    /**
     * Each card callback below posts its own fixed event only while busyFlag is false or unset.
     */
    override fun onShown() {
        if (!isVisible()) {
            navigateHome.postValue(Event(Unit))
        }
    }

    override fun onHidden() {
        if (!isVisible()) {
            navigateSettings.postValue(Event(Unit))
        }
    }

    override fun onDataChanged() {
        if (!isVisible()) {
            navigateSync.postValue(Event(Unit))
        }
    }

    override fun onDestroy() {
        if (!isVisible()) {
            navigateRefresh.postValue(Event(Unit))
        }
    }

    /**
     * Sets busyFlag, after which the guarded callbacks stop posting until resetBusyFlag clears it.
     */
    override fun onLongClick() {
        if (!isVisible()) {
            busyFlag.postValue(true)
        }
    }

    override fun onRefresh() {
        if (!isVisible()) {
            navigateMap.postValue(Event(Unit))
        }
    }

    override fun onPause() {
        if (!isVisible()) {
            navigateMona.postValue(Event(Unit))
        }
    }

    override fun onResume() {
        if (!isVisible()) {
            navigateFeedback.postValue(Event(Unit))
        }
    }

    /**
     * Card order is read from and written to the settings repository rather than kept in this
     * ViewModel.
     */
    override fun getSavedOrder() = appSettingsRepository.cardTypes

    override fun saveOrder(cardsOrder: List<CardType>) {
        appSettingsRepository.cardTypes = cardsOrder
    }

    /**
     * Returns the busy flag itself and treats an unset value as false; the guards above test it as
     * !isVisible().
     */
    override fun isVisible() = busyFlag.value ?: false
}
