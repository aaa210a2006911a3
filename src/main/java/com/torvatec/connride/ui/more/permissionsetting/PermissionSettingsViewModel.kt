/*
 * Exposes the grant state of five permissions and settings as LiveData for the bound layout and
 * routes each row's tap back to the fragment. Each check method reads the current state and calls
 * the delegate's explanation callback when the permission is missing, or its settings callback
 * when it is held. refreshPermissionStates rewrites all five values from the same sources.
 * Platform services come from Koin, and every delegate call is null-safe, so a check with no bound
 * navigator does nothing.
 */
package com.torvatec.connride.ui.more.permissionsetting

import android.content.Context
import android.os.PowerManager

import androidx.lifecycle.MutableLiveData

import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.persistence.settings.IAppSettings
import com.torvatec.connride.ui.viewmodel.DelegatingViewModel
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.PermissionsUtil.Permission
import com.torvatec.connride.utils.PermissionsUtil.Permission.BACKGROUND_LOCATION
import com.torvatec.connride.utils.PermissionsUtil.Permission.READ_EXTERNAL_STORAGE

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class PermissionSettingsViewModel(appSettings: IAppSettings) : DelegatingViewModel<PermissionSettingsViewModel.Navigator2>(), KoinComponent  {

    /**
     * Read once when the view model is built, so later changes to this setting are not seen by
     * isEnabledAtStart.
     */
    private val enabledAtStart = appSettings.isShowProjectionPermissionSettings
    /**
     * Looked up in Koin under the Context.POWER_SERVICE name, not by type alone.
     */
    private val powerManager: PowerManager by inject(name = Context.POWER_SERVICE)
    private val connectedApplication: WelviTixApplication by inject()

    /**
     * All five stay null until refreshPermissionStates first runs; true means granted, and for
     * batteryOptimization it means the app is exempt from optimizations.
     */
    val backgroundLocation = MutableLiveData<Boolean>()
    val batteryOptimization = MutableLiveData<Boolean>()
    val contacts = MutableLiveData<Boolean>()
    val storage = MutableLiveData<Boolean>()
    val overlay = MutableLiveData<Boolean>()

    fun isEnabledAtStart() = enabledAtStart

    fun checkBackgroundLocation() {
        if (!BACKGROUND_LOCATION.isGranted()) {
            delegate?.showBackgroundLocationExplanation()
        } else {
            delegate?.openBackgroundLocationSettings()
        }
    }

    fun checkBatteryOptimization() {
        // Example: while the app is not exempt, this returns false and the explanation is shown;
        // once it is exempt, the settings callback fires instead.
        if (!powerManager.isIgnoringBatteryOptimizations(connectedApplication.packageName)) {
            delegate?.showBatteryOptimizationExplanation()
        } else {
            delegate?.openBatteryOptimizationSettings()
        }
    }

    fun checkContactsPermission() {
        if (!Permission.CONTACTS.isGranted()) {
            delegate?.showContactsExplanation()
        } else {
            delegate?.openContactsSettings()
        }
    }

    fun checkStoragePermission() {
        if (!READ_EXTERNAL_STORAGE.isGranted()) {
            delegate?.showPhotoExplanation()
        } else {
            delegate?.openPhotoSettings()
        }
    }

    fun checkOverlayPermission() {
        // Uses the application as the context here, whereas refreshPermissionStates uses the
        // caller's context.
        if (!PermissionsUtil.canDrawOverlays(connectedApplication)) {
            delegate?.showOverlayExplanation()
        } else {
            delegate?.openOverlaySettings()
        }
    }

    /**
     * Assigns value directly, so it must run on the main thread; the context is used only for the
     * overlay check.
     */
    fun refreshPermissionStates(context: Context) {
        backgroundLocation.value = BACKGROUND_LOCATION.isGranted()
        batteryOptimization.value = powerManager.isIgnoringBatteryOptimizations(connectedApplication.packageName)
        contacts.value = Permission.CONTACTS.isGranted()
        storage.value = READ_EXTERNAL_STORAGE.isGranted()
        overlay.value = PermissionsUtil.canDrawOverlays(context)
    }

    /**
     * Callbacks come in a pair for each permission: a show one called when the permission is
     * missing, and an open one called when it is held.
     */
    interface Navigator2 {
        fun openBackgroundLocationSettings()
        fun showBackgroundLocationExplanation()
        fun showBatteryOptimizationExplanation()
        fun openBatteryOptimizationSettings()
        fun showContactsExplanation()
        fun openContactsSettings()
        fun showPhotoExplanation()
        fun openPhotoSettings()
        fun showOverlayExplanation()
        fun openOverlaySettings()
    }
}
