/*
 * Keeps the active bike's colour information in place and exposes login, policy-consent,
 * mirror-mode and comheadset OTA state to the main screen. checkBikeColor handles the current bike
 * and then observes active-bike changes until ON_PAUSE or onCleared removes the observer. Each
 * bike goes through handleBikeRequiresColor, which either saves a single colour or signals the UI
 * through downloadFailed, multipleColorsBikeId or bikeColorSelection. Two pieces of state stop the
 * same signal from repeating: lastFailedBikeId, cleared by retryBikeInfoDownload, and
 * colorPickerShown, cleared by resetColorPicker. The OTA members pass straight through to
 * ComheadsetOtaUseCase.
 */
package com.torvatec.connride.ui

import android.os.PowerManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.LiveEvent
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import appmode.AppModeHolder
import com.torvatec.connride.data.IBikeRepository
import com.torvatec.connride.domain.bike.ActiveBikeSource
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.FeatureAvailability
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.comheadset.ComheadsetOtaUseCase
import com.torvatec.connride.feature.dirc.PolicyChecker
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.dirc.domain.CustomerLoginUserUseCase
import com.torvatec.connride.feature.k06.AppMode
import com.torvatec.connride.feature.vehicle.VehicleImageDao
import com.torvatec.connride.lib.comheadset.constants.status.ComHeadsetLanguageType
import com.torvatec.connride.livedata.filter
import com.torvatec.connride.persistence.AppPreferences
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.BikeTypeInfo
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.persistence.settings.SettingsDefaults.RecordingSettings
import com.torvatec.connride.utils.extensions.lazyLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.util.concurrent.atomic.AtomicBoolean

class MainActivityViewModel constructor(
  activeBikeChangedUseCase: ActiveBikeSource,
  private val activeBikeUseCase: ActiveBikeUseCase,
  private val vehicleInfoUseCase: VehicleImageDao,
  private val policyUseCase: PolicyChecker,
  private val bikeRepository: IBikeRepository,
  private val powerManager: PowerManager,
  private val dbController: WelviTixDatabaseController,
  private val networkRepository: LoginStatusUseCase,
  private val appModeUseCase: AppModeHolder,
  private val userUseCase: CustomerLoginUserUseCase,
  private val comheadsetOtaUseCase: ComheadsetOtaUseCase,
  private val sharedPreferences: AppPreferences
) : ViewModel(), LifecycleEventObserver {

  companion object {
    /**
     * Preferences key for the trip recording setting saved on entering mirror mode, so it can be
     * restored on leaving it.
     */
    private const val PREV_TRIP_RECORDING_ENABLED_SETTING_KEY = "previous_setting_trip_recording_enable"
  }

  /**
   * 0L means no failure has been reported yet.
   */
  private var lastFailedBikeId: Long = 0L
  private val logger by lazyLogger("MainActivityViewModel")

  /**
   * Observed forever from checkBikeColor, so the observer has to be removed by hand in
   * onStateChanged and onCleared.
   */
  private val activeBikeChangedLiveData = activeBikeChangedUseCase.execute(Unit)

  /**
   * Each emission is handled on the IO dispatcher. A bike that already has stored images is
   * skipped, and a null bike reaches handleBikeRequiresColor only to return there.
   */
  private val activeBikeChangedObserver = Observer<Bike?> { bike ->
    viewModelScope.launch(Dispatchers.IO) {
      if (null == bike || vehicleInfoUseCase.getImagesForVehicle(bike.id).isEmpty()) handleBikeRequiresColor(bike)
    }
  }

  /**
   * compareAndSet lets only one caller post bikeColorSelection until resetColorPicker clears the
   * flag, even when several IO coroutines race.
   */
  private val colorPickerShown = AtomicBoolean(false)

  private val bikeColorSelectionSource = MutableLiveData<Long>()
  val bikeColorSelection: LiveData<Long> = bikeColorSelectionSource

  private val downloadFailedSource = MutableLiveData<Unit>()
  val downloadFailed: LiveData<Unit> = downloadFailedSource

  /**
   * A null flag counts as false through isTrue. Because distinctUntilChanged runs first, the
   * intent name is emitted again only after the flag has dropped and then returned to true.
   */
  val customerPolicyConsent: LiveData<String> =
    policyUseCase.getConsentRequired()
      .distinctUntilChanged()
      .filter { it.isTrue() }
      .map { it.getConsentIntentName() }

  val loginRequired = LiveEvent<Unit>()
  val dircRequired = LiveEvent<Unit>()
  private val multipleColorsBikeIdSource = LiveEvent<Long>()
  val multipleColorsBikeId = multipleColorsBikeIdSource.distinctUntilChanged()

  val appModeLiveData = appModeUseCase.getModeState()
  val otaUpdateInProgress = comheadsetOtaUseCase.isOtaUpdateInProgress
  val comConnectionObservable = comheadsetOtaUseCase.comConnectionObservable
  val showComheadsetOtaUpgradeMsg = comheadsetOtaUseCase.showComheadsetOtaUpgradeMsg
  val otaState = comheadsetOtaUseCase.otaState
  val latestSoftwareVersion = comheadsetOtaUseCase.getLATEST_SOFTWARE_VERSION()
  val otaProgressFragment get() = comheadsetOtaUseCase.otaProgressFragment

  /**
   * A thrown exception and a null result both give an empty list. An empty list posts
   * downloadFailed only when the error can be retried and this bike was not the last one reported;
   * otherwise it is only logged. Example: HTTP 404 gives code 404, which is in 400..499, so the
   * failure is only logged. A null result has no exception, so the code is null, null is not in
   * the range, and downloadFailed is posted.
   */
  private suspend fun handleBikeRequiresColor(bike: Bike?) {
    logger.info("Handling color of the bike = $bike")

    bike ?: return
    val result = runCatching { listOfNotNull(vehicleInfoUseCase.insertVehicle(bike)) }
    val colours = result.getOrNull().orEmpty()
    val shouldRetry = result.shouldRetryDownload()
    when {
      colours.isEmpty() && shouldRetry && lastFailedBikeId != bike.id -> {
        logger.info("Download for bike with id: ${bike.id} is failed")
        lastFailedBikeId = bike.id
        downloadFailedSource.postValue(Unit)
      }
      colours.size > 1 -> {
        val bikeIdWithMultipleColor = multipleColorsBikeIdSource.value
        // Skips a new event and the analytics call when the pending event already carries this
        // bike id.
        if (bikeIdWithMultipleColor == null || bikeIdWithMultipleColor.content != bike.id) {
          multipleColorsBikeIdSource.setEvent(bike.id)
          AnalyticsMessage.trackMultipleBikeColors()
        }
      }
      colours.size == 1 -> applyColorChoice(bike, colours.first())
      else -> logger.info("Download for bike with id: ${bike.id} is failed")
    }
  }

  /**
   * Acts only when the stored bike has no colour yet. One colour is saved directly, several
   * colours open the picker, and an empty list is only logged.
   */
  private fun applyColorChoice(bike: Bike, capability: BikeTypeInfo) {
    val selectedBikeColor = bikeRepository.getBikeById(bike.id)?.color
    if (selectedBikeColor.isNullOrEmpty())
      when {
        capability.colors.size == 1 -> {
          logger.finest("Only one color available, saving ${capability.colors.first()}")
          saveSingleColor(bike, capability.colors.first())
        }

        capability.colors.size > 1 -> {
          logger.info("Showing color picker for bike with id: ${bike.id}")
          showBikeColorSelection(bike.id)
        }

        else -> logger.info("Download for bike with id: ${bike.id} is failed")
      }
  }

  // Client errors (4xx) are not worth retrying.
  private fun Result<*>.shouldRetryDownload() =
    (exceptionOrNull() as? HttpException)?.code() !in (400..499)

  private fun saveSingleColor(bike: Bike, color: String) {
    // When the colour already matches the bike, no database work is started.
    if (color != bike.color) {
      // The update runs inside a dbController transaction, with SaveColorCallback receiving the
      // bike and the colour.
      dbController.launchInTransaction(
        { it.bikeDao().updateBikeNickname(bike.id, color) },
        SaveColorCallback(bike, color))
    }
  }

  private fun showBikeColorSelection(bikeId: Long) {
    if (colorPickerShown.compareAndSet(false, true)) {
      logger.fine("Showing BikeColorSelection")
      // postValue is used because this runs on an IO coroutine.
      bikeColorSelectionSource.postValue(bikeId)
    }
  }

  private fun Boolean?.isTrue() = this ?: false

  private fun Boolean.getConsentIntentName() = "CustomerPolicyConsentIntent"

  /**
   * Suspends while the ID token is decrypted, then appends it to the url as an id_token fragment.
   */
  suspend fun getLoginByQrCodeUrl(url: String): String {
    return url + "#id_token=" + userUseCase.getDecryptedIdToken()
  }

  fun checkDircOrLogin() {
    when {
      // Login takes priority. The DIRC event fires only for a logged-in user with the feature
      // enabled; otherwise nothing is emitted.
      networkRepository.isLoggedIn().not() -> loginRequired.setEvent(Unit)
      FeatureAvailability.isEnabled(FeatureId.DIRC) -> dircRequired.setEvent(Unit)
    }
  }

  fun reset() {
    comheadsetOtaUseCase.reset()
  }
  fun resetOta() {
    comheadsetOtaUseCase.resetOta()
  }
  fun resetColorPicker() {
    colorPickerShown.set(false)
  }

  fun updateTripRecordingSetting() {
    val inMirror = AppMode.isMirrorMode(appModeUseCase.currentMode())
    // In mirror mode the current setting is remembered and trip recording is switched off;
    // otherwise the remembered setting is restored, and with none remembered the current one is kept.
    val newTripRecordingState = if (inMirror) {
      sharedPreferences.putBoolean(PREV_TRIP_RECORDING_ENABLED_SETTING_KEY, RecordingSettings.isTripRecordingEnabled())
      false
    } else {
      sharedPreferences.getBoolean(PREV_TRIP_RECORDING_ENABLED_SETTING_KEY, RecordingSettings.isTripRecordingEnabled())
    }
    RecordingSettings.setTripEnabled(newTripRecordingState)
    DeveloperSettings.setMirrorModeEnabled(inMirror)
    // This runs on every call made while in mirror mode, not just on the switch into it.
    if (inMirror) NavigationEngine.getInstance().onMirrorModeEnabled()
  }

  fun retryBikeInfoDownload() {
    // Clearing the id lets a repeated failure for the same bike post downloadFailed again.
    lastFailedBikeId = 0L
    viewModelScope.launch(Dispatchers.IO)
    {
      activeBikeUseCase.getActiveBike()?.let {
        handleBikeRequiresColor(it)
      }
    }
  }

  /**
   * After ON_PAUSE the bike observer stays detached until checkBikeColor is called again.
   * ON_CREATE clears the stored vehicle images and starts a consent check.
   */
  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    if (event == Lifecycle.Event.ON_PAUSE) activeBikeChangedLiveData.removeObserver(
      activeBikeChangedObserver
    )
    if (event == Lifecycle.Event.ON_CREATE) {
      vehicleInfoUseCase.clearImages()
      policyUseCase.checkConsent()
    }
  }

  fun setOtaProgress(reset: Boolean, comHeadsetLanguageType: ComHeadsetLanguageType = ComHeadsetLanguageType.ENGLISH) {
    return comheadsetOtaUseCase.setComheadsetOtaProgress(reset, comHeadsetLanguageType)
  }

  fun triggerComheadsetOtaUpdate(prevStatus: Boolean) {
    return comheadsetOtaUseCase.triggerComheadsetOtaUpdate(prevStatus)
  }

  /**
   * An observer added with observeForever is not bound to a lifecycle, so it has to be detached
   * here.
   */
  override fun onCleared() {
    activeBikeChangedLiveData.removeObserver(activeBikeChangedObserver)
  }

  fun setAppMode(appMode: AppMode) {
    appModeUseCase.setMode(appMode)
  }

  /**
   * Does nothing while the screen is not interactive. The active bike is handled first, then the
   * observer is registered on the main thread, as observeForever requires. If the LiveData already
   * holds a value, the new observer receives it at once, so the same bike can be handled twice.
   */
  fun checkBikeColor() {
    with(powerManager) {
      logger.finest("observeRequireColor: isInteractive=$isInteractive")
      if (isInteractive) {
        viewModelScope.launch(Dispatchers.IO) {
          handleBikeRequiresColor(activeBikeUseCase.getActiveBike())
          withContext(Dispatchers.Main) {
            activeBikeChangedLiveData.observeForever(
              activeBikeChangedObserver
            )
          }
        }
      }
    }

  }
}
