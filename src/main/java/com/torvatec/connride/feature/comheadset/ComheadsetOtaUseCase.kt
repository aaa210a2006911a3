/*
 * Tracks over-the-air firmware updates for the headset. It collects the BLE model's property flow,
 * works out whether newer firmware exists, and posts OTA progress, upgrade-message and state
 * values to LiveData. The calls object and model are looked up afresh on each access, so calls do
 * nothing while the feature is unavailable or no model is held. reset restarts collection against
 * the current model.
 */
package com.torvatec.connride.feature.comheadset

import com.torvatec.connride.lib.comheadset.ComHeadsetProperties
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.coroutines.AppDispatchers
import com.torvatec.connride.feature.FeatureAvailability
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.lib.comheadset.ComHeadsetBleModel
import com.torvatec.connride.lib.comheadset.constants.status.ComHeadsetLanguageType
import com.torvatec.connride.lib.comheadset.constants.status.OtaState
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.standalone.KoinComponent

class ComheadsetOtaUseCase  : KoinComponent {

    private val LOGGER = Logger.getLogger(ComheadsetOtaUseCase::class.java.simpleName)

    private val coroutineScope = CoroutineScope(AppDispatchers.dispatcher())
    /**
     * Resolved through Koin on every read rather than cached; null when the COM_HEADSET feature is
     * off.
     */
    private val comHeadsetCalls: IComHeadsetCalls?
        get() = if (FeatureAvailability.isAvailable(FeatureId.COM_HEADSET)) {
            getKoin().get<IComHeadsetCalls>()
        } else {
            null
        }
    private val comHeadsetBleModel: ComHeadsetBleModel?
        get() = comHeadsetCalls?.comHeadsetModelHolder?.comBleModel

    /*
   * isFirmwareUpdateAvailable will handle the version logic fw update availability
   * */
    var isFirmwareUpdateAvailable = false

    /*
    *
    * Mutable LiveData to hold the connection status from ComHeadset.
    */
    val comConnectionObservable: MutableLiveData<Boolean>? = comHeadsetCalls?.comConnectionObservable

    /*
    *
    * Mutable LiveData to hold the OTA Progress State
    */
    val isOtaUpdateInProgress: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * OTA Mutable LiveData to hold whether to show the upgrade message and its language
     */
    val showComheadsetOtaUpgradeMsg: MutableLiveData<Pair<Boolean, ComHeadsetLanguageType>> = MutableLiveData(Pair(false, ComHeadsetLanguageType.ENGLISH))
    /**
     * Starts at OTA_IN_PROGRESS until the first OTA properties arrive.
     */
    val otaState: MutableLiveData<OtaState> = MutableLiveData(OtaState.OTA_IN_PROGRESS)

    private fun collectComHeadsetProperties() = coroutineScope.launch {
        // If there is no model at launch time the coroutine ends at once, and nothing is collected
        // until reset launches it again.
        val model = this@ComheadsetOtaUseCase.comHeadsetBleModel ?: return@launch
        model.getConfigurationFlow().collect {
            updateComHeadsetProperties(it)
        }
    }

    /**
     * Launched during construction, so the LiveData fields declared above must already exist for
     * the first updates to post into.
     */
    private var job: Job = collectComHeadsetProperties()

    /**
     * get the OTA Latest Software version
     */
    fun getLATEST_SOFTWARE_VERSION(): String? {
        return comHeadsetCalls?.latestAvailableFwVersion
    }
    val otaProgressFragment: BottomSheetDialogFragment?
        get() = comHeadsetCalls?.otaProgressFragment
    fun reset() {
        // Cancels the old collector before relaunching, so a new model is picked up without two
        // collectors posting at once.
        job.cancel()
        job = collectComHeadsetProperties()
    }

    fun resetOta() {
        comHeadsetBleModel?.resetConnection()
    }

    /**
     * Method to set the OTA language and block size when enabled and pass the flag to the model
     *
     * @param enable        true if ota started
     * @param otaLanguageType
     */
    fun setComheadsetOtaProgress(enable: Boolean, otaLanguageType: ComHeadsetLanguageType) {
        if (enable) {
            comHeadsetCalls?.setOtaLanguage(otaLanguageType)
            // Reads isFirmwareUpdateAvailable as set by the latest properties, so the block size
            // is 3 only after newer firmware was detected, else 1.
            comHeadsetCalls?.otaBlockSize = if (isFirmwareUpdateAvailable) 3 else 1
        }
        comHeadsetBleModel?.setIntercomEnabled(enable)
    }

    fun triggerComheadsetOtaUpdate(trigger: Boolean) {
        comHeadsetBleModel?.let {
            // Falls back to English when no OTA language has been set.
            val otaLanguage = comHeadsetCalls?.otaLanguageType ?: ComHeadsetLanguageType.ENGLISH
            it.setIntercomLanguage(trigger, otaLanguage)
        }

    }

    /**
     * Method to apply firmware version and OTA details from the properties
     * @param comHeadsetBleModelProperties
     */
    fun updateComHeadsetProperties(comHeadsetBleModelProperties: ComHeadsetProperties?) {
        comHeadsetBleModelProperties?.let {
            it.firmwareVersion?.let { deviceVersion ->
                LOGGER.fine { "Device Firmware Version: $deviceVersion" }
                isFirmwareUpdateAvailable = comHeadsetCalls?.isOtaUpdateAvailable(deviceVersion) ?: false
            }
            it.otaProperties?.let { ota ->
                LOGGER.fine { "OTA changed: $ota" }
                LOGGER.fine { "ComHeadset Firmware Version Is:  ${it.firmwareVersion}." }
                // postValue allows setting from the collector's coroutine. Observers get the value
                // later on the main thread, and rapid posts may collapse into the latest one.
                isOtaUpdateInProgress.postValue(ota.isOtaUploadInProgress)
                showComheadsetOtaUpgradeMsg.postValue(Pair(ota.sendOtaRequest, ota.languageType))
                otaState.postValue(ota.otaState)
            }
        }
    }
}
