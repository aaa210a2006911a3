/*
 * Mirrors the state of an intercom headset, received over BLE, into LiveData that screens observe,
 * and forwards the user's settings back to the headset. At construction the view model resolves
 * IComHeadsetCalls through Koin, but only when the COM_HEADSET feature is available. collectJob
 * then feeds every configurationFlow emission through ComHeadsetCollector into
 * updateComHeadsetProperties, which posts each field along with its icons and labels. Most setters
 * send a command and leave local state alone, so the UI changes only when the headset reports the
 * new state back. Language is the exception: setLanguageType updates locally first and blocks
 * incoming values while it sends.
 */
package com.torvatec.connride.model.comheadset

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.AppDrawables
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.StringResources
import com.torvatec.connride.feature.FeatureAvailability
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.comheadset.IComHeadsetCalls
import com.torvatec.connride.lib.comheadset.ComHeadsetBleModel
import com.torvatec.connride.lib.comheadset.ComHeadsetProperties
import com.torvatec.connride.lib.comheadset.constants.status.AudioDuckingLevel
import com.torvatec.connride.lib.comheadset.constants.status.AudioEqualizerType
import com.torvatec.connride.lib.comheadset.constants.status.ComConnectionStatus
import com.torvatec.connride.lib.comheadset.constants.status.ComHeadsetLanguageType
import com.torvatec.connride.lib.comheadset.constants.status.MeshChannel
import com.torvatec.connride.lib.comheadset.constants.status.MeshIntercomMicStatus
import com.torvatec.connride.lib.comheadset.constants.status.MeshIntercomMode
import com.torvatec.connride.lib.comheadset.constants.status.MeshIntercomStatus
import com.torvatec.connride.lib.comheadset.constants.status.MicrophoneGainLevel
import com.torvatec.connride.lib.comheadset.constants.status.MicrophoneSensitivityLevel
import com.torvatec.connride.lib.comheadset.constants.status.SmartVolumeControl
import com.torvatec.connride.persistence.AppPreferences
import repository.HudRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import org.koin.standalone.KoinComponent
import com.torvatec.connride.foundation.resources.ResourceStrings
import java.util.logging.Logger

/**
 * sharedPrefsController stores the last non-OFF equalizer type so that turning the equalizer back
 * on can restore it.
 */
class ConHubComHeadsetViewModel(private val sharedPrefsController: AppPreferences) : ViewModel(), KoinComponent {

    private val logger = Logger.getLogger("ConHubComHeadsetViewModel")

    /**
     * These three fields are resolved once, at construction. If the feature is unavailable then,
     * they stay null for the life of the view model.
     */
    private val comConnectionObservable = getComHeadsetCalls()?.comConnectionObservable

    private val otaAssetPackAvailability = getComHeadsetCalls()?.otaAssetPackAvailability

    private val comHeadsetDeviceProperties = getComHeadsetCalls()?.comHeadsetDeviceProperties

    private val groupMeshActive = MutableLiveData(false)


    /**
     * Seeded with the flow's current value, or a default ComHeadsetProperties when there is none.
     * The last step of updateComHeadsetProperties replaces it with each later emission.
     */
    private val bleModelProperties =
        MutableLiveData(
            comHeadsetDeviceProperties?.value ?: ComHeadsetProperties()
        )

    /**
     * True while the latest properties report intercomSettings.isActive. It follows
     * bleModelProperties, so it changes only after a collected emission.
     */
    private val bleConnected =
        bleModelProperties.map { getComHeadsetBleModel()?.isConnected() == true }

    /**
     * Runs the slider-driven setters (mic sensitivity, mic gain, ducking) on viewModelScope. It is
     * cancelled in onCleared.
     */
    private val throttledExecutor = ThrottledExecutor(viewModelScope)

    private val meshOn = MutableLiveData(false)
    /**
     * Holds the channel number for display, one higher than MeshChannel.value. It is null when the
     * headset reports no channel.
     */
    private val meshChannel = MutableLiveData<Int?>(1)
    private val micOn = MutableLiveData(false)
    private val openMesh = MutableLiveData(false)

    private val micSensitivity = MutableLiveData<MicrophoneSensitivityLevel>()



    /**
     * The default drawables and strings are loaded once, from the application context. They are
     * shown until the first emission arrives, and are used again when an icon lookup returns null.
     */
    private val micSensitivityDefaultIcon = ContextCompat.getDrawable(WelviTixApplication.getInstance().applicationContext, AppDrawables.micSensitivityDefault)
    private val micSensitivityDefaultText = ContextCompat.getString(WelviTixApplication.getInstance().applicationContext, StringResources.micSensitivityMedium)

    private val micSensitivityIconLive = MutableLiveData(micSensitivityDefaultIcon)

    private val micSensitivityTextLive = MutableLiveData(micSensitivityDefaultText)


    private val micGain = MutableLiveData<MicrophoneGainLevel>()

    private val micGainDefaultIcon = ContextCompat.getDrawable(WelviTixApplication.getInstance().applicationContext, AppDrawables.micMediumIcon)


    private val micGainIconLive = MutableLiveData(micGainDefaultIcon)

    private val micGainDefaultText = ContextCompat.getString(WelviTixApplication.getInstance().applicationContext, StringResources.micGainMedium)

    private val micGainTextLive = MutableLiveData(micGainDefaultText)

    // emits only once both the sensitivity and the gain level are known
    private val micPairs = MediatorLiveData<Pair<MicrophoneSensitivityLevel?, MicrophoneGainLevel?>>()
        .apply {
            // Ref.ObjectRef holders keep the latest value from each source, both starting as null.
            // A source that fires before the other has a value stores its value and emits nothing.
            // After that, each update from either side emits a pair with the other side's last
            // value.
            val obj1 = Ref.ObjectRef<MicrophoneSensitivityLevel>()
            obj1.element = null
            val obj2 = Ref.ObjectRef<MicrophoneGainLevel>()
            obj2.element = null
            addSource(micSensitivity, Observer {
                obj1.element = it
                val micGainValue = obj2.element
                if (obj1.element != null && micGainValue != null) {
                    value = Pair(obj1.element, micGainValue)
                }
            })
            addSource(micGain, Observer { obj2.element = it
                if (obj2.element != null && obj1.element != null) {
                    value = Pair(obj1.element, obj2.element)
                }
            })
        }

    /**
     * Starts at MEDIUM to match the default ducking icon and text below. Posted values from the
     * headset replace it.
     */
    private val duckingLevel = MutableLiveData(AudioDuckingLevel.MEDIUM)

    private val duckingDefaultIcon = ContextCompat.getDrawable(WelviTixApplication.getInstance().applicationContext, AppDrawables.duckingMediumIcon)

    private val duckingIconLive = MutableLiveData(duckingDefaultIcon)

    private val duckingDefaultText = ContextCompat.getString(WelviTixApplication.getInstance().applicationContext, StringResources.duckingMedium)

    private val duckingTextLive = MutableLiveData(duckingDefaultText)

    private val smartVolumeControl = MutableLiveData(SmartVolumeControl.DISABLE)

    private val basicConfigEnabled = MutableLiveData(false)

    private val meshInactive = MutableLiveData<Boolean>(false)

    /**
     * Posted from availableControlCommands. setMeshMode reads commandFlagB to choose between
     * grouping and a mode change.
     */
    private val commandFlagA = MutableLiveData<Boolean>(false)

    private val commandFlagB = MutableLiveData<Boolean>(false)

    private val equalizerType = MutableLiveData(AudioEqualizerType.OFF)



    /**
     * These plain vars are written only by updateComHeadsetProperties, and only when the matching
     * deviceStatus field is non-null. A missing field keeps the previous value.
     */
    private var meshIntercomStatus = MeshIntercomStatus.OFF

    private var meshIntercomMicStatus = MeshIntercomMicStatus.OFF

    private var meshIntercomMode = MeshIntercomMode.OPEN

    private var meshChannelSelected = MeshChannel.CHANNEL1

    /**
     * Records the direction of the last toggleMeshIntercom call, not the headset's reported state.
     * It starts true.
     */
    private var meshToggled = true
    private val autoConnectAddress = MutableLiveData("")

    private val deviceLabel = MutableLiveData("")

    private val languageType = MutableLiveData<ComHeadsetLanguageType>()

    private val languageName = MutableLiveData<String>()

    private val firmwareVersion = MutableLiveData("")

    private val otaUpdateAvailable = MutableLiveData(false)

    private val bluetoothIntercom = MutableLiveData(false)

    private val generalStatusFlag = MutableLiveData(false)

    /**
     * True only while setLanguageType runs. During that time updateComHeadsetProperties does not
     * overwrite languageType with the headset's older value.
     */
    private var languageUpdating = false

    private var groupMeshJob: Job? = null
    /**
     * Maps each intercomPropertiesFlow item to its isConnected flag. distinctUntilChanged keeps
     * observers from being notified again when repeated emissions carry the same value. The result
     * is null when no BLE model exists at construction.
     */
    private val rawConnectionState: LiveData<Boolean>? = getComHeadsetBleModel()?.connectionStatusFlow
        ?.map { it == ComConnectionStatus.CONNECTED }
        ?.asLiveData()
        ?.distinctUntilChanged()
    private val connectionState: LiveData<Boolean>? = rawConnectionState

    /**
     * Emits whenever either source changes, and uses false for a side that has no value yet.
     * Example: groupMeshActive becoming true while bluetoothIntercom is still unset emits (true,
     * false).
     */
    private val otaPairs = MediatorLiveData<Pair<Boolean, Boolean>>().apply {
        val otaMediator = this

        addSource(groupMeshActive) {
            otaMediator.value = Pair(it, bluetoothIntercom.value ?: false)
        }
        addSource(bluetoothIntercom) {
            otaMediator.value = Pair(groupMeshActive.value ?: false, it)
        }
    }

    fun getConnectionState() : LiveData<Boolean>? = connectionState

    fun getGeneralStatusFlag(): MutableLiveData<Boolean> {
        return generalStatusFlag
    }

    /**
     * Cancels the current collection and starts a new one. getComHeadsetBleModel is looked up
     * again, so a BLE model that now exists or has been replaced gets picked up.
     */
    fun reset() {
        collectJob.cancel()
        collectJob = collectComHeadsetProperties()
    }

    /**
     * Sends the current language to the headset again, falling back to ENGLISH when none has been
     * received or chosen yet.
     */
    fun refreshLanguage() {
        getComHeadsetBleModel()?.setIntercomLanguage(
            value = true,
            languageType = languageType.value ?: ComHeadsetLanguageType.ENGLISH)
    }

    fun getDuckingTextLive(): MutableLiveData<String> {
        return duckingTextLive
    }

    /**
     * Turning the equalizer off sends OFF. Turning it on sends the stored last type, or BALANCE if
     * none was ever stored.
     */
    fun setEqualizerEnabled(it: Boolean) {
        when (it) {
            false -> setEqualizerType(AudioEqualizerType.OFF)
            true -> setEqualizerType(getSavedEqualizerType())
        }
    }

    fun getFirmwareVersionLive(): MutableLiveData<String> {
        return firmwareVersion
    }

    fun getOtaUpdateAvailable(): MutableLiveData<Boolean> {
        return otaUpdateAvailable
    }

    fun getMeshMicStatus() : MeshIntercomMicStatus {
        return this.meshIntercomMicStatus
    }

    /**
     * Observers of otaPairs and micPairs are needed for these mediators to observe their sources
     * at all, because MediatorLiveData only listens while it is active.
     */
    fun getOtaPairs(): MediatorLiveData<Pair<Boolean, Boolean>> = otaPairs

    fun getMicPairs(): MediatorLiveData<Pair<MicrophoneSensitivityLevel?, MicrophoneGainLevel?>> = micPairs

    fun getLanguageType() : MutableLiveData<ComHeadsetLanguageType> = languageType

    fun getLanguageName() : MutableLiveData<String> = languageName
    fun getAutoConnectAddressLive() : MutableLiveData<String> = autoConnectAddress

    fun getEqualizerType(): MutableLiveData<AudioEqualizerType> {
        return equalizerType
    }

    fun getGroupMeshActive() = groupMeshActive

    fun getBleConnectedLive() : LiveData<Boolean> = bleConnected

    fun getAssetPackAvailable() : Boolean? {
        return otaAssetPackAvailability
    }

    fun isBluetoothIntercomEnabled() : Boolean {
        // Read fresh on each call, so the result is false whenever the feature is unavailable.
        return getComHeadsetCalls()?.isBluetoothIntercomEnabled ?: false
    }

    fun getMeshInactive() = meshInactive

    fun getMicGainLive(): MutableLiveData<MicrophoneGainLevel> {
        return micGain
    }

    fun getMicGainIconLive(): MutableLiveData<Drawable?> = micGainIconLive
    fun getMicGainTextLive(): MutableLiveData<String> = micGainTextLive

    fun getComConnectionObservable(): MutableLiveData<Boolean>? = comConnectionObservable

    fun getComHeadsetBleModelProperties(): LiveData<ComHeadsetProperties> = bleModelProperties

    fun getComHeadsetPropertiesStateFlow(): StateFlow<ComHeadsetProperties>? = comHeadsetDeviceProperties

    fun isOpenMesh() = openMesh

    fun getMeshChannel() = meshChannel

    fun isMeshOn() = meshOn

    fun getMeshChannelSelected(): MeshChannel {
        return meshChannelSelected
    }

    /**
     * Cancels any pending timer and sets groupMeshActive to false at once through setValue, so it
     * must be called on the main thread.
     */
    fun stopGroupMeshTimer() {
        groupMeshJob?.cancel()
        groupMeshActive.value = false
    }

    /**
     * Restarting cancels the previous countdown, so groupMeshActive becomes true only 28000 ms
     * after the latest start with no stop in between. Leaving the screen cancels the job through
     * viewModelScope.
     */
    fun startGroupMeshTimer() {
        groupMeshJob?.cancel()
        groupMeshJob =
            viewModelScope.launch {
                delay(GROUP_MESH_TIMEOUT_MS)
                groupMeshActive.postValue(true)
            }
    }

    fun isMicOn() = micOn

    fun getMeshIntercomMode(): MeshIntercomMode {
        return meshIntercomMode
    }

    fun isMeshToggled(): Boolean {
        return meshToggled
    }

    fun getDuckingLevel(): MutableLiveData<AudioDuckingLevel> {
        return duckingLevel
    }
    fun getDuckingIconLive() : MutableLiveData<Drawable?> {
        return duckingIconLive
    }

    fun getSmartVolumeControl() : MutableLiveData<SmartVolumeControl> {
        return smartVolumeControl
    }
    fun getMeshIntercomStatus(): MeshIntercomStatus {
        return meshIntercomStatus
    }

    fun getMicSensitivityTextLive() : MutableLiveData<String> {
        return micSensitivityTextLive
    }

    fun getMicSensitivityLevel() : MutableLiveData<MicrophoneSensitivityLevel> {
        return micSensitivity
    }

    fun getMicSensitivityIconLiveValue() : MutableLiveData<Drawable?> {
        return micSensitivityIconLive
    }
    private fun getHeadsetSettings(): HudRepository {
        // Looks up HudRepository in Koin's root scope on each call. It is used only to save the
        // auto-connect address.
        return getKoin().get<HudRepository>()
    }

    /**
     * Returns at once when there is no BLE model or no configurationFlow. The job then completes
     * without collecting anything, and a later reset can try again.
     */
    private fun collectComHeadsetProperties() = viewModelScope.launch {
        val flow = getComHeadsetBleModel()?.getConfigurationFlow() ?: return@launch
        val collector = ComHeadsetCollector(this@ConHubComHeadsetViewModel)
        flow.collect(collector)
    }

    /**
     * Declared after every field that updateComHeadsetProperties touches. viewModelScope starts
     * coroutines on the main dispatcher immediately, so an emission could run during construction;
     * moving this line earlier could reach fields that are not yet initialized.
     */
    private var collectJob = collectComHeadsetProperties()

    /**
     * Adapts the flow's emit callback to updateComHeadsetProperties. Emissions therefore run in
     * the collecting coroutine on viewModelScope.
     */
    private class ComHeadsetCollector(private val model: ConHubComHeadsetViewModel) :
        FlowCollector<ComHeadsetProperties?> {
        override suspend fun emit(value: ComHeadsetProperties?) {
            model.updateComHeadsetProperties(value)
        }
    }

    private fun getComHeadsetBleModel(): ComHeadsetBleModel? {
        // Resolved on every call, so commands always go to whichever BLE model the holder
        // currently returns. When there is none, every command is silently skipped.
        return getComHeadsetCalls()?.comHeadsetModelHolder?.comBleModel
    }

    private fun getComHeadsetCalls(): IComHeadsetCalls? {
        return when {
            // When the feature is unavailable this returns null, and every caller falls through
            // its ?. chain as a no-op.
            FeatureAvailability.isAvailable(FeatureId.COM_HEADSET) -> {
                getKoin().get<IComHeadsetCalls>()
            }

            else -> {
                null
            }
        }
    }

    /**
     * A null argument is ignored. Each block below posts its values independently.
     */
    fun updateComHeadsetProperties(properties: ComHeadsetProperties?) {
        properties?.let {
            // The LiveData posts use the reported mesh status's fields, not the retained vars. A
            // channel whose value is 0 displays as 1, and a null channel posts null and keeps the
            // selected channel.
            properties.meshStatus?.let { state ->
                state.meshIntercomStatus.let {
                    this.meshIntercomStatus = it
                }
                state.micStatus.let {
                    this.meshIntercomMicStatus = it
                }
                state.mode.let {
                    this.meshIntercomMode = it
                }
                state.meshChannel?.let {
                    this.meshChannelSelected = it
                }
                meshOn.postValue(state.meshIntercomStatus == MeshIntercomStatus.ON)
                meshChannel.postValue(state.meshChannel?.value?.plus(1))
                micOn.postValue(state.micStatus == MeshIntercomMicStatus.ON)
                openMesh.postValue(state.mode == MeshIntercomMode.OPEN)
                logger.fine{"Meshstatus: $state"}
            }

            properties.availableControlCommands?.let { availableControlCommands ->
                this.meshInactive.postValue(!availableControlCommands.meshActive)
                this.commandFlagA.postValue(availableControlCommands.flagA)
                this.commandFlagB.postValue(availableControlCommands.flagB)
                logger.fine{"availableControlCommands: $availableControlCommands"}
            }

            bluetoothIntercom.postValue(isBluetoothIntercomEnabled())

            properties.basicConfiguration?.microphoneSensitivityLevel?.let {
                logger.info{"Microphone Sensitivity conhub: $it"}
                micSensitivity.postValue(it)
                // When the drawable lookup returns null, the default sensitivity icon is posted
                // instead.
                getMicSensitivityIcon(it)?.let { icon ->
                    micSensitivityIconLive.postValue(icon)
                } ?: micSensitivityIconLive.postValue(micSensitivityDefaultIcon)
                micSensitivityTextLive.postValue(getMicSensitivityText(it))
            }
            properties.basicConfiguration?.microphoneGainLevel?.let {
                micGain.postValue(it)
                getMicGainIcon(it)?.let { icon ->
                    micGainIconLive.postValue(icon)
                } ?: micGainIconLive.postValue(micGainDefaultIcon)
                micGainTextLive.postValue(getMicGainLabel(it))
            }

            properties.basicConfiguration?.audioDuckingLevel?.let {
                duckingLevel.postValue(it)

                getDuckingIcon(it)?.let { icon ->
                    duckingIconLive.postValue(icon)
                } ?: duckingIconLive.postValue(duckingDefaultIcon)
                duckingTextLive.postValue(getDuckingLabel(it))
            }
            properties.basicConfiguration?.smartVolumeControl?.let { smartVolumeControl.postValue(it) }
            basicConfigEnabled.postValue(properties.basicConfiguration != null)

            // Saves and posts only when the address differs from the current LiveData value and is
            // not blank. An empty or whitespace address from the headset therefore never clears a
            // stored one.
            if (autoConnectAddress.value != properties.autoConnectAddress && properties.autoConnectAddress.isNotBlank()) {
                getComHeadsetCalls()?.comAutoConnectAddress?.let { address ->
                    getHeadsetSettings().saveAutoConnectAddress(address, properties.autoConnectAddress)
                }
                autoConnectAddress.postValue(properties.autoConnectAddress)
            }

            deviceLabel.postValue(properties.deviceName.orEmpty())

            properties.basicConfiguration?.audioEqualizerType?.let { equalizerType.postValue(it) }

            val language = properties.otaProperties.languageType
            // This skip has effect only while setLanguageType has the flag set. Otherwise the
            // headset's reported language replaces the local one through setValue.
            if (!languageUpdating) {
                updateLanguage(language)
            }

            properties.firmwareVersion?.let {
                logger.fine{"firmwareVersion: $it assetPackAvailability: $otaAssetPackAvailability"}
                // The reported version, for example "1.4.2", goes to the OTA check as it is and to
                // the UI as "v1.4.2". The OTA flag is false when the calls object is missing.
                val version = it
                firmwareVersion.postValue("v$version")
                otaUpdateAvailable.value = getComHeadsetCalls()?.isOtaUpdateAvailable(version) == true
            }


            properties.generalStatus?.let { generalStatus ->
                logger.fine{"General Status: $generalStatus"}
                // True only when the status is enabled and not busy. Enabled but busy posts false.
                generalStatusFlag.postValue(generalStatus.enabled && !generalStatus.busy)
            }

            bleModelProperties.postValue(properties)
        }
    }

    /**
     * Uses setValue, so it runs on the main thread, as it does from both the collector and
     * setLanguageType. The name is localized with the application context.
     */
    private fun updateLanguage(language: ComHeadsetLanguageType) {
        languageType.value = language
        languageName.value = ComHeadsetLanguageType.getLocalizedTitle(WelviTixApplication.getInstance().applicationContext, language)
    }

    /**
     * The icon and label lookups below map each of the three levels to a resource id, then resolve
     * that id through the application context on each call.
     */
    fun getDuckingIcon(level: AudioDuckingLevel): Drawable? {
        val iconRes = when (level) {
            AudioDuckingLevel.LOW -> AppDrawables.duckingLowIcon
            AudioDuckingLevel.MEDIUM -> AppDrawables.duckingMediumIcon
            AudioDuckingLevel.HIGH -> AppDrawables.duckingHighIcon
        }
        return ContextCompat.getDrawable(WelviTixApplication.getInstance().applicationContext, iconRes)
    }

    fun getMicSensitivityIcon(level: MicrophoneSensitivityLevel): Drawable? {
        val iconRes = when (level) {
            MicrophoneSensitivityLevel.LOW -> AppDrawables.micSensitivityLowIcon
            MicrophoneSensitivityLevel.MEDIUM -> AppDrawables.micMediumIcon
            MicrophoneSensitivityLevel.HIGH -> AppDrawables.micSensitivityHighIcon
        }
        return ContextCompat.getDrawable(WelviTixApplication.getInstance().applicationContext, iconRes)
    }

    fun getMicGainIcon(level: MicrophoneGainLevel): Drawable? {
        val iconRes = when (level) {
            MicrophoneGainLevel.LOW -> AppDrawables.micGainLowIcon
            MicrophoneGainLevel.MEDIUM -> AppDrawables.micGainMediumIcon
            MicrophoneGainLevel.HIGH -> AppDrawables.micGainHighIcon
        }
        return ContextCompat.getDrawable(WelviTixApplication.getInstance().applicationContext, iconRes)
    }

    fun getDuckingLabel(level: AudioDuckingLevel): String {
        val messageId = when (level) {
            AudioDuckingLevel.LOW -> StringResources.duckingLow
            AudioDuckingLevel.MEDIUM -> StringResources.duckingMedium
            AudioDuckingLevel.HIGH -> StringResources.duckingHigh
        }
        return ContextCompat.getString(WelviTixApplication.getInstance().applicationContext,messageId)
    }

    private fun getMicGainLabel(level: MicrophoneGainLevel): String {
        val messageId = when (level) {
            MicrophoneGainLevel.LOW -> StringResources.micGainLow
            MicrophoneGainLevel.MEDIUM -> StringResources.micGainMedium
            MicrophoneGainLevel.HIGH -> StringResources.micGainHigh
        }
        return ContextCompat.getString(WelviTixApplication.getInstance().applicationContext,messageId)
    }

    fun getMicSensitivityLabel(level: MicrophoneSensitivityLevel): String {
        val messageId = when (level) {
            MicrophoneSensitivityLevel.LOW -> StringResources.micSensitivityLabelLow
            MicrophoneSensitivityLevel.MEDIUM -> StringResources.micSensitivityLabelMedium
            MicrophoneSensitivityLevel.HIGH -> StringResources.micSensitivityLabelHigh
        }
        return ContextCompat.getString(WelviTixApplication.getInstance().applicationContext,messageId)
    }

    /**
     * Reads back the name that setEqualizerType stored. valueOf throws IllegalArgumentException if
     * the stored text is not an AudioEqualizerType constant name.
     */
    private fun getSavedEqualizerType(): AudioEqualizerType {
        return AudioEqualizerType.valueOf(
            sharedPrefsController.getString("last_equalizer_type",
                AudioEqualizerType.BALANCE.name)!!
        )
    }

    fun setMeshChannel(value: Int) {
        // The integer is passed to MeshChannel.fromValue unchanged, so it does not follow the
        // plus-one numbering that meshChannel uses for display.
        getComHeadsetBleModel()?.setChannelOpenMeshIntercom(channel = MeshChannel.fromValue(value))
    }

    fun setMeshMode(mode: Int) {
        // Compares against the ordinal of GROUP. Grouping starts only when commandFlagB is exactly
        // false; a null flag falls through to changeModeMeshIntercom.
        if (mode == MeshIntercomMode.GROUP.ordinal && commandFlagB.value == false) {
            startMeshIntercomGrouping()
        } else {
            getComHeadsetBleModel()?.changeModeMeshIntercom()
        }
    }

    fun setMicOn(toggleMicStatus: Boolean) {
        logger.fine{"toggleMicStatus: $toggleMicStatus"}
        // Skips the command when the reported mic state already matches the request. micOn itself
        // changes only when the headset reports back.
        if (micOn.value == toggleMicStatus) return
        if (toggleMicStatus) {
            getComHeadsetBleModel()?.unMuteModeMeshIntercom()
        } else {
            getComHeadsetBleModel()?.muteMeshIntercom()
        }
    }

    fun setMicSensitivity(value: Int) {
        // The integer is converted with fromValue inside the executed block, so the conversion
        // happens only when throttledExecutor runs it.
        throttledExecutor.execute {
            getComHeadsetBleModel()?.changeMicrophoneSensitivity(MicrophoneSensitivityLevel.fromLevel(value))
        }
    }

    fun setMicGainLevel(value: Int) {
        throttledExecutor.execute {
            getComHeadsetBleModel()?.setMicrophoneGainLevel(MicrophoneGainLevel.fromOrdinal(value))
        }
    }

    fun setAudioDuckingLevel(value: Int) {
        throttledExecutor.execute {
            getComHeadsetBleModel()?.setAudioDuckingLevel(AudioDuckingLevel.fromOrdinal(value))
        }
    }

    fun getMicGainText(microphoneGainLevel: MicrophoneGainLevel): String {
        return when (microphoneGainLevel) {
            // Unlike the label lookups, these texts come from ResourceStrings, and only the gain
            // texts are uppercased.
            MicrophoneGainLevel.LOW -> ResourceStrings.getString(StringResources.micGainTextLow).uppercase()
            MicrophoneGainLevel.MEDIUM -> ResourceStrings.getString(StringResources.micGainTextMedium).uppercase()
            MicrophoneGainLevel.HIGH -> ResourceStrings.getString(StringResources.micGainTextHigh).uppercase()
        }
    }

    fun getMicSensitivityText(microphoneSensitivityLevel: MicrophoneSensitivityLevel): String {
        return when (microphoneSensitivityLevel) {
            MicrophoneSensitivityLevel.LOW -> ResourceStrings.getString(StringResources.micSensitivityLow)
            MicrophoneSensitivityLevel.MEDIUM -> ResourceStrings.getString(StringResources.micSensitivityMedium)
            MicrophoneSensitivityLevel.HIGH -> ResourceStrings.getString(StringResources.micSensitivityHigh)
        }
    }

    fun setOpenMesh(value: Boolean) {
        getComHeadsetBleModel()?.enableSmartVolumeControl(value)
    }

    fun startMeshIntercomGrouping() {
        getComHeadsetBleModel()?.startMeshIntercomGrouping()
    }

    fun cancelMeshIntercomGrouping() {
        getComHeadsetBleModel()?.cancelMeshIntercomGrouping()
    }

    fun toggleMeshIntercom() {
        // The decision uses the headset's reported meshOn. A null value is treated as off and
        // sends start. meshToggled records which command was sent.
        if (meshOn.value == true) {
            getComHeadsetBleModel()?.stopMeshIntercom()
            meshToggled = false
        } else {
            getComHeadsetBleModel()?.startMeshIntercom()
            meshToggled = true
        }
    }

    fun setLanguageType(languageType: ComHeadsetLanguageType) {
        // Compares by languageID, and always sends when no language is known yet. Choosing the
        // current language again does nothing.
        if (this.languageType.value == null || languageType.languageID != this.languageType.value!!.languageID) {
            languageUpdating = true
            // update local variable and trigger observers
            updateLanguage(languageType)
            // send the new language to the headset
            getComHeadsetBleModel()?.setIntercomLanguage(
                value = true,
                languageType = languageType
            )
            // Cleared right after the command is issued. Emissions processed from then on may set
            // the language from the headset again.
            languageUpdating = false
        }
    }

    fun setEqualizerType(audioEqualizerType: AudioEqualizerType) {
        // OFF is never stored, so setEqualizerEnabled(true) restores the last real type instead of
        // OFF.
        if (audioEqualizerType != AudioEqualizerType.OFF) {
            sharedPrefsController.putString("last_equalizer_type", audioEqualizerType.name)
        }
        getComHeadsetBleModel()?.changeAudioEqualizer(audioEqualizerType)
    }

    override fun onCleared() {
        super.onCleared()
        // The jobs on viewModelScope itself (collection and group timer) are cancelled by the
        // ViewModel when it is cleared.
        throttledExecutor.cancel()
    }

    companion object {
        /**
         * The delay, in milliseconds, before startGroupMeshTimer posts groupMeshActive as true.
         */
        private const val GROUP_MESH_TIMEOUT_MS = 28000L
    }
}
