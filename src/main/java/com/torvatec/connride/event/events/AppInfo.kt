/*
 * Holds process-wide app state flags in a single object and owns the check of location
 * permissions. Plain getters read private flags whose setters simply assign them, except that the
 * foreground, map engine and service foreground setters also send an AppMessage. Foreground
 * changes are also posted to a LiveData. updatePermissions refreshes permission flags and logs
 * their state, then packs the three location permissions into a BitSet, compares it with the copy
 * in preferences and, only when it differs, stores it and reports an analytics event before
 * announcing the update.
 */
package com.torvatec.connride.event.events

import android.os.PowerManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.persistence.AppPreferences
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.extensions.logFine
import java.nio.charset.Charset
import java.util.BitSet
import java.util.logging.Logger
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * Helper class to hold properties about current state of the application.
 */
object AppInfo: KoinComponent {
	private val sharedPrefsController: AppPreferences by inject()
	private val powerManager: PowerManager by inject("power")

	private val logger = Logger.getLogger("AppInfo")

	fun getStateLiveData(): LiveData<Boolean> = stateLiveData
	/**
	 * Receives values only from setForeground and has no value until the first change; postValue
	 * lets that setter run on any thread.
	 */
	private val stateLiveData = MutableLiveData<Boolean>()

	fun isTracking() = tracking
	fun isBackground() = !foreground
	fun hasBackgroundLocation() = PermissionsUtil.hasPermission(PermissionsUtil.Permission.BACKGROUND_LOCATION)
	@JvmStatic fun hasContacts() = PermissionsUtil.hasPermission(PermissionsUtil.Permission.CONTACTS)
	@JvmStatic fun isForeground() = foreground
	fun isLocationTracking() = locationTracking
	@JvmStatic fun hasLocation() = PermissionsUtil.hasPermission(PermissionsUtil.Permission.LOCATION)
	@JvmStatic fun isMapEngineInitialized() = mapEngineInitialized
	fun isNavigationActive() = navigationActive
	/**
	 * AudioPlaybackManager reads this when a focus request fails: a voice instruction may still
	 * play if this is true and guidance during phone calls is enabled.
	 */
	fun isAudioFocusGranted(): Boolean = audioFocusGranted
	fun isServiceForeground() = serviceForeground
	/** Demo mode keeps the map status errors on screen; off unless a developer sets it. */
	var demoMode = false
	fun isDemoMode() = demoMode
	@JvmStatic fun hasReadExternalStorage() = PermissionsUtil.hasPermission(PermissionsUtil.Permission.READ_EXTERNAL_STORAGE)

	fun setLocationTracking(locationTracking: Boolean) {
		this.locationTracking = locationTracking
	}

	fun setForeground(foreground: Boolean) {
		// Repeating the same value posts nothing and sends no message, so observers see only real
		// transitions.
		if (this.foreground != foreground) {
			this.foreground = foreground
			stateLiveData.postValue(foreground)
			AppMessage.send(AppMessage.MessageType.MESSAGE_TYPE_FOREGROUND_CHANGED)
		}
	}

	fun setMapEngineInitialized(mapEngineInitialized: Boolean) {
		this.mapEngineInitialized = mapEngineInitialized
		AppMessage.send(AppMessage.MessageType.MESSAGE_TYPE_MAP_ENGINE_INITIALIZED)
	}

	fun setNavigationActive(navigationActive: Boolean) {
		this.navigationActive = navigationActive
	}

	fun setAudioFocusGranted(granted: Boolean) {
		audioFocusGranted = granted
	}

	fun setServiceForeground(serviceForeground: Boolean) {
		this.serviceForeground = serviceForeground
		AppMessage.send(AppMessage.MessageType.MESSAGE_TYPE_SERVICE_FOREGROUND_CHANGED)
	}

	fun setTracking(tracking: Boolean) {
		this.tracking = tracking
	}

	@JvmStatic
	fun updatePermissions() {
		logger.finest("updatePermissions")
		PermissionsUtil.Permission.values().forEach {
			// A permission that is granted now has its permanently denied flag cleared.
			if (it.isGranted()) {
				it.setPermanentlyDenied(false)
			}
			logger.logFine { "Permission $it isGranted=${it.isGranted()}, isPermanentlyDenied=${it.isPermanentlyDenied()}" }
		}

		val optimizationStatus = if (powerManager.isIgnoringBatteryOptimizations(WelviTixApplication.requireInstance().packageName)) "disabled" else "enabled"
		logger.logFine { "Battery optimization is $optimizationStatus" }

		// Bit order is fixed: 0 is location, 1 is background location, 2 is coarse location. For
		// example, location and coarse granted without background sets bits 0 and 2, and the
		// stored copy is only comparable if this order stays the same.
		val granted = BitSet(3).also {
			it[0] = hasLocation()
			it[1] = hasBackgroundLocation()
			it[2] = PermissionsUtil.isPermissionStringGranted("android.permission.ACCESS_COARSE_LOCATION")
		}
		savePermissions(granted)
		AppMessage.send(AppMessage.MessageType.MESSAGE_TYPE_PERMISSION_UPDATED)
	}

	/**
	 * With nothing stored, the default is an empty set encoded the same way, so a set with no bits
	 * granted compares equal and nothing is recorded.
	 */
	private fun loadPreviousPermissions() =
		sharedPrefsController.getString(PREF_PREVIOUS_LOCATION_PERMISSION, BitSet(3).toByteArray().toString(Charset.forName("UTF-8"))).toByteArray(Charset.forName("UTF-8")).let { BitSet.valueOf(it) }

	private fun storePermissions(permissions: BitSet) {
		sharedPrefsController.putString(PREF_PREVIOUS_LOCATION_PERMISSION, permissions.toByteArray().toString(Charset.forName("UTF-8")))
	}

	private fun savePermissions(permissions: BitSet) {
		// BitSet equality compares set bits only, so storing and the analytics event happen just
		// when some location permission changed.
		if (loadPreviousPermissions() != permissions) {
			storePermissions(permissions)
			AnalyticsMessage.trackLocationPermissionsChanged()
		}
	}

	private const val PREF_PREVIOUS_LOCATION_PERMISSION = "app_info_previous_location_permissions"

	private var foreground = false
	private var navigationActive = false
	private var serviceForeground = false
	private var tracking = false
	private var locationTracking = false
	private var mapEngineInitialized = false
	private var audioFocusGranted: Boolean = false
}
