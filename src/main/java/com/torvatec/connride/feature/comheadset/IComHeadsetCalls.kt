/*
 * Declares everything the app uses to reach the headset: connection control, status and property
 * flows, UI strings and icons, and OTA update state. ComheadsetOtaUseCase resolves it from Koin
 * and reaches the BLE model through comHeadsetModelHolder. Before an update starts, the use case
 * sets the language and block size, and it checks versions against the firmware reported in the
 * properties.
 */
package com.torvatec.connride.feature.comheadset

import com.torvatec.connride.lib.comheadset.ComHeadsetProperties
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.lib.comheadset.constants.status.ComConnectionStatus
import com.torvatec.connride.lib.comheadset.constants.status.ComHeadsetLanguageType
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.flow.StateFlow

interface IComHeadsetCalls {

    /**
     * @return the connection status observable from ComHeadset
     */
    val comConnectionObservable: MutableLiveData<Boolean>

    val audioSettingsString: String

    val microphoneString: String

    val microphoneIcon: Drawable?

    /**
     * @return the mic on drawable
     */
    val microphoneOnIcon: Drawable?

    /**
     * @return the mic off drawable
     */
    val microphoneOffIcon: Drawable?

    /**
     * @return the mic sensitivity drawable
     */
    val microphoneSensitivityIcon: Drawable?

    /**
     * @return the mesh icon
     */
    val meshIcon: Drawable?

    fun connect(context: Context, device: BluetoothDevice)
    fun disconnect()
    fun remove(device: BluetoothDevice)
    fun isComHeadset(context: Context?, device: BluetoothDevice): Boolean

    /**
     * @return the StateFlow<ComHeadsetProperties> object from ComHeadset
     */
    val comHeadsetDeviceProperties: StateFlow<ComHeadsetProperties>?

    /**
     * @return true/false based on if the comheadset device is connected or not
     */
    val isComHeadsetConnected: Boolean
    val comHeadsetServiceIds: List<String>
    val comHeadsetBaseIds: List<String>


    /**
     * @return the comAutoConnectAddress object from ComHeadset
     */
    val comAutoConnectAddress: String?
    val isBluetoothIntercomEnabled: Boolean

    /**
     * @return the comEnableDisabledCallsPrivacyStatus object from ComHeadset
     */
    val comEnableDisabledCallsPrivacyStatus: Boolean

    /**
     * @return the comNavigationAudioPromptsStatus object from ComHeadset
     */
    val comNavigationAudioPromptsStatus: Boolean

    /**
     *
     * @param volumeLevels volume levels
     * will be set current value in ComHeadset model
     */
    fun setCurrentVolumeLevel(volumeLevels: ComHeadsetProperties.VolumeLevels)

    /**
     * ComheadsetOtaUseCase passes this straight through, and sees null when the headset feature is
     * unavailable.
     */
    val otaProgressFragment: BottomSheetDialogFragment?
    fun setOtaProgress(enable: Boolean)
    fun setOtaAssetPackAvailability()
    val otaAssetPackAvailability: Boolean
    fun muteMeshIntercom()
    fun unMuteMeshIntercom()
    fun onOtaUploadCompleted(didUpdateFail: Boolean)

    /**
     * ComheadsetOtaUseCase writes 3 here when a firmware update is available and 1 otherwise.
     */
    var otaBlockSize: Int
    var otaFirmwareStep: Int
    var isAccessoryGuidelineCompletedForComDevice: Boolean
    /**
     * Receives a major.minor.patch string, for example "1.4.2", which ComheadsetOtaUseCase builds
     * from the reported firmware version.
     */
    fun isOtaUpdateAvailable(currentVersion: String): Boolean
    fun isDeviceVersionGreater(deviceVersion: String): Boolean
    /**
     * When this is null the use case gets no BLE model and its model calls do nothing. The
     * language set through setOtaLanguage is read back when an update is triggered, with English
     * used if it is null.
     */
    val comHeadsetModelHolder: IComHeadsetModelHolder?
    /**
     * get the OTA Latest Software version
     */
    val latestAvailableFwVersion: String?
    var lastOtaTriggeredAddress: String
    val connectedDevice: BluetoothDevice?
    val otaLanguageType: ComHeadsetLanguageType?
    fun setOtaLanguage(comHeadsetLanguageType: ComHeadsetLanguageType)
}
