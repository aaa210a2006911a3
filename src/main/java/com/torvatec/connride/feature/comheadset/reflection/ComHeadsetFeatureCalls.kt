/*
 * Implements the headset-calls interface around at most one model holder, tied to one Bluetooth
 * device. connect decides whether to reuse the current holder, reconnecting it only when it is
 * DISCONNECTED, or to discard it and build a new one for a different device. disconnect clears the
 * holder, so every later delegate call turns into a no-op or returns null. Settings reads and
 * writes go straight to ComHeadsetSettings. OTA state is split between an in-memory asset-pack
 * flag and the persisted firmware step, block size and language.
 */
package com.torvatec.connride.feature.comheadset.reflection

import com.torvatec.connride.lib.comheadset.ComHeadsetProperties
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.comheadset.ComHeadsetModelHolder
import com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds
import com.torvatec.connride.feature.comheadset.IComHeadsetCalls
import com.torvatec.connride.feature.comheadset.IComHeadsetModelHolder
import com.torvatec.connride.feature.comheadset.model.settings.ComHeadsetSettings
import com.torvatec.connride.feature.comheadset.otaupdate.ComheadsetOtaUpdateHelper
import com.torvatec.connride.feature.comheadset.otaupdate.ComheadsetOtaUpdateProgressFragment
import com.torvatec.connride.lib.comheadset.constants.status.ComConnectionStatus
import com.torvatec.connride.lib.comheadset.constants.status.ComHeadsetLanguageType
import com.torvatec.connride.livedata.LiveDataFactory
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.logging.Logger
import kotlinx.coroutines.flow.StateFlow
import org.koin.standalone.KoinComponent

class ComHeadsetFeatureCalls : IComHeadsetCalls, KoinComponent {
	/**
	 * Held in memory only and starts false. It becomes true through setOtaAssetPackAvailability
	 * and is never cleared here; it gates isOtaUpdateAvailable.
	 */
	private var isOtaAssetPackAvailable: Boolean = false
	/**
	 * Tracks the requested connection, not the BLE status: it is set true just before each connect
	 * call and false on disconnect.
	 */
	private val comConnectionLiveData = LiveDataFactory.newMutableLiveDataWithValue(false)
	/**
	 * Null before the first connect and after disconnect, so delegate methods quietly do nothing
	 * in those periods.
	 */
	override var comHeadsetModelHolder: IComHeadsetModelHolder? = null
		private set
	/**
	 * Looked up from the application instance on every access instead of being stored.
	 */
	private val resources: Resources
		get() = WelviTixApplication.getInstance().resources
	val LOGGER = Logger.getLogger("ComHeadsetFeatureCalls")
	override fun connect(context: Context, device: BluetoothDevice) {
		// If no holder exists, the left side is null and differs from the device address, so this
		// branch runs. Example: a holder for device A and connect(B) means A's holder is
		// disconnected and dropped, and a new holder for B is built below.
		if (comHeadsetModelHolder?.comBleModel?.device?.address != device.address) {
			disconnect()
			LOGGER.fine("Connecting to Comp1 - new device")
		} else {
			if(comHeadsetModelHolder != null) {
				LOGGER.fine { "blemodel.state=${comHeadsetModelHolder?.comConnectionStatus?.value}" }
				// For the same device, only a DISCONNECTED holder is told to connect again. Any
				// other status returns early and leaves the LiveData unchanged.
				if (comHeadsetModelHolder?.comConnectionStatus?.value == ComConnectionStatus.DISCONNECTED) {
					comConnectionLiveData.value = true
					comHeadsetModelHolder?.connect()
					LOGGER.fine("Connecting to a disconnected Comp1")
				} else {
					LOGGER.fine("Already connected to Comp1")
				}
				return
			} else {
				LOGGER.fine("Connecting to Comp1 - first time")
			}
		}

		// The LiveData is set true before connect is called, so observers see the connection
		// intent before any connection callbacks arrive.
		comHeadsetModelHolder = ComHeadsetModelHolder(context, device)
		comConnectionLiveData.value = true
		comHeadsetModelHolder?.connect()
	}

	override fun disconnect() {
		// Order matters: observers are told first, then the holder disconnects, and the reference
		// is dropped last so that later calls cannot reach the old model.
		comConnectionLiveData.value = false
		LOGGER.fine("Disconnecting Comp1")
		comHeadsetModelHolder?.disconnect()
		comHeadsetModelHolder = null
	}

	override val audioSettingsString: String get() {
		return resources.getString(ComHeadsetResourceIds.string.SID_CE_CR_APP_COM_CONTENT_AUDIO_SETTINGS)
	}

	override val comAutoConnectAddress: String? get() {
		return ComHeadsetSettings.deviceAddress
	}

	override val comConnectionObservable: MutableLiveData<Boolean> get() {
		return comConnectionLiveData
	}

	override val comEnableDisabledCallsPrivacyStatus: Boolean get() {
		return ComHeadsetSettings.comEnableDisabledCallsPrivacy
	}

	override val comHeadsetBaseIds: List<String> get() {
		return listOf("5052494D-2DAB-0341-6972-000000000000")
	}

	/**
	 * Null when there is no holder or no BLE model; otherwise it exposes the model's live
	 * configuration flow.
	 */
	override val comHeadsetDeviceProperties: StateFlow<ComHeadsetProperties>? get() {
		return comHeadsetModelHolder?.comBleModel?.getConfigurationFlow()
	}

	override val comHeadsetServiceIds: List<String> get() {
		return listOf("539E2E25-5792-4AF2-A6E0-84B1796EE675")
	}

	override val comNavigationAudioPromptsStatus: Boolean get() {
		return ComHeadsetSettings.comNavigationAudioPromptsStatus
	}

	override val connectedDevice: BluetoothDevice? get() {
		return comHeadsetModelHolder?.comBleModel?.device
	}

	override var lastOtaTriggeredAddress: String get() {
		return ComHeadsetSettings.lastOtaTriggeredAddress
	}
	set(macAddress) {
		ComHeadsetSettings.lastOtaTriggeredAddress = macAddress
	}

	override val latestAvailableFwVersion: String get() {
		return "1.1.0"
	}

	override val meshIcon: Drawable? get() {
		return ContextCompat.getDrawable(
			WelviTixApplication.getInstance(), 
			ComHeadsetResourceIds.drawable.cradle_mesh_icon
		)
	}

	override val microphoneIcon: Drawable? get() {
		return ContextCompat.getDrawable(
			WelviTixApplication.getInstance(), 
			ComHeadsetResourceIds.drawable.mesh_mic_on_settings
		)
	}

	override val microphoneOffIcon: Drawable? get() {
		return ContextCompat.getDrawable(
			WelviTixApplication.getInstance(),
			ComHeadsetResourceIds.drawable.cradle_mesh_microphone_off_icon
		)
	}

	override val microphoneOnIcon: Drawable? get() {
		return ContextCompat.getDrawable(
			WelviTixApplication.getInstance(), 
			ComHeadsetResourceIds.drawable.cradle_mesh_microphone_on_icon
		)
	}

	override val microphoneSensitivityIcon: Drawable? get() {
		return ContextCompat.getDrawable(
			WelviTixApplication.getInstance(),
			ComHeadsetResourceIds.drawable.cradle_mesh_microphone_sensitivity_icon
		)
	}

	override val microphoneString: String get() {
		return resources.getString(ComHeadsetResourceIds.string.SID_CE_CR_APP_COM_CONTENT_MICROPHONE)
	}

	override val otaAssetPackAvailability: Boolean get() {
		return isOtaAssetPackAvailable
	}

	override var otaBlockSize: Int get() {
		return ComHeadsetSettings.comheadsetOtaBlockSize
	}
	set(blockSize) {
		ComHeadsetSettings.comheadsetOtaBlockSize = blockSize
	}

	override var otaFirmwareStep: Int get() {
		return ComHeadsetSettings.comheadsetOtaFirmwareStep
	}
	set(step) {
		ComHeadsetSettings.comheadsetOtaFirmwareStep = step
	}

	override val otaLanguageType: ComHeadsetLanguageType get() {
		// Converts the language ID stored by setOtaLanguage back into the enum.
		return ComHeadsetLanguageType.fromLanguageId(ComHeadsetSettings.comheadsetOtaLanguageID)
	}

	override val otaProgressFragment: BottomSheetDialogFragment? get() {
		return ComheadsetOtaUpdateProgressFragment()
	}

	override var isAccessoryGuidelineCompletedForComDevice: Boolean get() {
		return ComHeadsetSettings.isAccessoryGuidelineCompleted
	}
	set(value) {
		ComHeadsetSettings.isAccessoryGuidelineCompleted = value
	}

	override val isBluetoothIntercomEnabled: Boolean get() {
		return ComHeadsetSettings.enableBluetoothIntercom
	}

	/**
	 * Reading device.uuids needs a non-null context and a granted BLUETOOTH_CONNECT permission;
	 * otherwise the result is false. The check is an exact string match against lowercase text,
	 * which is what UUID.toString produces.
	 */
	override fun isComHeadset(context: Context?, device: BluetoothDevice): Boolean {
		return if (context != null && ContextCompat.checkSelfPermission(
				context,
				"android.permission.BLUETOOTH_CONNECT"
			) == PackageManager.PERMISSION_GRANTED
		) {
			// BluetoothDevice.getUuids returns null when the device has no cached service UUIDs,
			// so that case is treated as not a headset.
			if (device.uuids == null) {
				false
			} else {
				device.uuids.map { parcel -> parcel.toString() }.contains("00006a80-602d-4ffa-8e6e-4f5dab417b89")
			}
		} else {
			false
		}
	}

	override val isComHeadsetConnected: Boolean get() {
		return comHeadsetModelHolder?.comBleModel?.isConnected() == true
	}

	override fun isDeviceVersionGreater(deviceVersion: String): Boolean {
		return ComheadsetOtaUpdateHelper.isDeviceVersionGreater(deviceVersion)
	}

	override fun isOtaUpdateAvailable(currentVersion: String): Boolean {
		// Both conditions must hold, so this is always false until setOtaAssetPackAvailability has
		// been called, whatever the version.
		return isOtaAssetPackAvailable && !ComheadsetOtaUpdateHelper.isVersionUpToDate(currentVersion)
	}

	override fun muteMeshIntercom() {
		comHeadsetModelHolder?.comBleModel?.muteMeshIntercom()
	}

	override fun onOtaUploadCompleted(didUpdateFail: Boolean) {
		// Resets the persisted firmware step to -1 and the block size to 3. Auto-reconnect is then
		// turned on exactly when didUpdateFail is true; nothing happens if there is no holder.
		otaFirmwareStep = -1
		otaBlockSize = 3
		comHeadsetModelHolder?.comBleModel?.setAutoReconnect(didUpdateFail)
	}

	override fun remove(device: BluetoothDevice) {
		// Forwarded to the current holder, so nothing happens when none exists.
		comHeadsetModelHolder?.remove(device)
	}

	override fun setCurrentVolumeLevel(volumeLevels: ComHeadsetProperties.VolumeLevels) {
		comHeadsetModelHolder?.comBleModel?.setCurrentVolumeLevel(volumeLevels)
	}

	override fun setOtaAssetPackAvailability() {
		isOtaAssetPackAvailable = true
	}

	override fun setOtaLanguage(comHeadsetLanguageType: ComHeadsetLanguageType) {
		ComHeadsetSettings.comheadsetOtaLanguageID = comHeadsetLanguageType.languageID
	}

	override fun setOtaProgress(enable: Boolean) {
		// Passes the flag straight to the model's intercom-enabled setting; there is no separate
		// OTA progress state here.
		comHeadsetModelHolder?.comBleModel?.setIntercomEnabled(enable)
	}

	override fun unMuteMeshIntercom() {
		comHeadsetModelHolder?.comBleModel?.unMuteModeMeshIntercom()
	}
}
