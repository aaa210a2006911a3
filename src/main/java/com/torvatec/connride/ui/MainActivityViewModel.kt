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
import androidx.lifecycle.j_2
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import appmode.AppModeSource
import bikedata.BikeCapability
import bikedata.BikeEntity
import com.torvatec.connride.data.BikeRepository
import com.torvatec.connride.data.network.NetworkRepository
import com.torvatec.connride.domain.bike.ActiveBikeChangedUseCase
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.FeatureAvailability
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.comheadset.ComheadsetOtaUseCase
import com.torvatec.connride.feature.dirc.PolicyChecker
import com.torvatec.connride.feature.dirc.UserUseCase
import com.torvatec.connride.feature.k06.AppMode
import com.torvatec.connride.feature.k06.AppModeUseCase
import com.torvatec.connride.lib.comheadset.constants.status.ComHeadsetLanguageType
import com.torvatec.connride.livedata.filter
import com.torvatec.connride.persistence.BikeStateHolder
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.utils.extensions.lazyLogger
import settings.FeatureFlags
import vehicle.VehicleInfoUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.util.concurrent.atomic.AtomicBoolean

class MainActivityViewModel constructor(
  activeBikeChangedUseCase: ActiveBikeChangedUseCase,
  private val activeBikeUseCase: ActiveBikeUseCase,
  private val vehicleInfoUseCase: VehicleInfoUseCase,
  private val policyUseCase: PolicyChecker,
  private val bikeRepository: BikeRepository,
  private val powerManager: PowerManager,
  private val dbController: WelviTixDatabaseController,
  private val networkRepository: NetworkRepository,
  private val appModeUseCase: AppModeUseCase,
  private val userUseCase: UserUseCase,
  private val comheadsetOtaUseCase: ComheadsetOtaUseCase,
  private val sharedPreferences: BikeStateHolder
) : ViewModel(), LifecycleEventObserver {

  companion object {
    private const val PREV_TRIP_RECORDING_ENABLED_SETTING_KEY = "previous_setting_trip_recording_enable"
  }

  private var lastFailedBikeId: Long = 0L
  private val logger by lazyLogger("MainActivityViewModel")

  private val activeBikeChangedLiveData = activeBikeChangedUseCase(Unit)

  private val activeBikeChangedObserver = Observer<BikeEntity?> { bike ->
    viewModelScope.launch(Dispatchers.IO) {
      if (null == bike || !vehicleInfoUseCase.hasVehicleInfo(bike.id)) handleBikeRequiresColor(bike)
    }
  }

  private val colorPickerShown = AtomicBoolean(false)

  private val bikeColorSelectionSource = MutableLiveData<Long>()
  val bikeColorSelection: LiveData<Long> = bikeColorSelectionSource

  private val downloadFailedSource = MutableLiveData<Unit>()
  val downloadFailed: LiveData<Unit> = downloadFailedSource

  val customerPolicyConsent: LiveData<String> =
    policyUseCase.getConsentRequired()
      .distinctUntilChanged()
      .filter { it.isTrue() }
      .map { it.getConsentIntentName() }

  val loginRequired = j_2<Unit>()
  val dircRequired = j_2<Unit>()
  private val multipleColorsBikeIdSource = j_2<Long>()
  val multipleColorsBikeId = multipleColorsBikeIdSource.distinctUntilChanged()

  val appModeLiveData = appModeUseCase()
  val appModeStateLiveData = appModeUseCase.getAppModeState()
  val appModeFlag = appModeUseCase.getAppModeFlag()
  val otaUpdateInProgress = comheadsetOtaUseCase.isOtaUpdateInProgress()
  val comConnectionObservable = comheadsetOtaUseCase.getComConnectionObservable()
  val showComheadsetOtaUpgradeMsg = comheadsetOtaUseCase.getShowComheadsetOtaUpgradeMsg()
  val otaState = comheadsetOtaUseCase.getOtaState()
  val latestSoftwareVersion = comheadsetOtaUseCase.getLATEST_SOFTWARE_VERSION()
  val otaProgressFragment get() = comheadsetOtaUseCase.getOtaProgressFragment()

  private suspend fun handleBikeRequiresColor(bike: BikeEntity?) {
    logger.info("Handling color of the bike = $bike")

    bike ?: return
    val result = vehicleInfoUseCase.fetchVehicleInfo(bike)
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
        if (bikeIdWithMultipleColor == null || bikeIdWithMultipleColor.a() != bike.id) {
          multipleColorsBikeIdSource.b(bike.id)
          AnalyticsMessage.trackMultipleBikeColors()
        }
      }
      colours.size == 1 -> applyColorChoice(bike, colours.first())
      else -> logger.info("Download for bike with id: ${bike.id} is failed")
    }
  }

  private fun applyColorChoice(bike: BikeEntity, capability: BikeCapability) {
    val selectedBikeColor = bikeRepository.getBike(bike.id)?.color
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

  private fun saveSingleColor(bike: BikeEntity, color: String) {
    if (color != bike.color) {
      dbController.execute(
        { it.bikeDao().updateColor(bike.id, color) },
        {
          AnalyticsMessage.trackBikeColor(
            bike.copy(
              color = color
            ), "AutomaticSingleColor"
          )
        })
    }
  }

  private fun showBikeColorSelection(bikeId: Long) {
    if (colorPickerShown.compareAndSet(false, true)) {
      logger.fine("Showing BikeColorSelection")
      bikeColorSelectionSource.postValue(bikeId)
    }
  }

  private fun Boolean?.isTrue() = this ?: false

  private fun Boolean.getConsentIntentName() = "CustomerPolicyConsentIntent"

  suspend fun getLoginByQrCodeUrl(url: String): String {
    return url + "#id_token=" + userUseCase.getIdToken()
  }

  fun checkDircOrLogin() {
    when {
      networkRepository.getLoginState().isLoggedIn().not() -> loginRequired.b(Unit)
      FeatureAvailability.isEnabled(FeatureId.DIRC) -> dircRequired.b(Unit)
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
    val inMirror = AppMode.isMirrorMode(AppModeSource.getCurrentMode())
    // In mirror mode the current setting is remembered and trip recording is switched off;
    // otherwise the remembered setting is restored.
    val newTripRecordingState = if (inMirror) {
      sharedPreferences.putBoolean(PREV_TRIP_RECORDING_ENABLED_SETTING_KEY, FeatureFlags.isTripRecordingEnabled())
      false
    } else {
      sharedPreferences.getBoolean(PREV_TRIP_RECORDING_ENABLED_SETTING_KEY, false)
    }
    FeatureFlags.setTripRecordingEnabled(newTripRecordingState)
    DeveloperSettings.setMirrorModeEnabled(inMirror)
    if (inMirror) NavigationEngine.getInstance().onMirrorModeEnabled()
  }

  fun retryBikeInfoDownload() {
    lastFailedBikeId = 0L
    viewModelScope.launch(Dispatchers.IO)
    {
      activeBikeUseCase.getActiveBike()?.let {
        handleBikeRequiresColor(it)
      }
    }
  }

  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    if (event == Lifecycle.Event.ON_PAUSE) activeBikeChangedLiveData.removeObserver(
      activeBikeChangedObserver
    )
    if (event == Lifecycle.Event.ON_CREATE) {
      vehicleInfoUseCase.refresh()
      policyUseCase.checkConsent()
    }
  }

  fun setOtaProgress(reset: Boolean, comHeadsetLanguageType: ComHeadsetLanguageType = ComHeadsetLanguageType.ENGLISH) {
    return comheadsetOtaUseCase.setComheadsetOtaProgress(reset, comHeadsetLanguageType)
  }

  fun triggerComheadsetOtaUpdate(prevStatus: Boolean) {
    return comheadsetOtaUseCase.triggerComheadsetOtaUpdate(prevStatus)
  }

  override fun onCleared() {
    activeBikeChangedLiveData.removeObserver(activeBikeChangedObserver)
  }

  fun setAppMode(appMode: AppMode) {
    appModeUseCase(appMode)
  }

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
