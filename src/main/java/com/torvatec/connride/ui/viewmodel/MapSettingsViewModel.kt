/*
 * Exposes the map's lock-screen and display settings to a settings screen as live data, and writes
 * the user's choices back to the injected map settings. The traffic switch's shown state combines
 * the trial state with the stored traffic setting. Its change handler only saves a change when the
 * trial state is UNRESTRICTED. Otherwise, turning it on sends a warning string to the bound
 * delegate instead.
 */
package com.torvatec.connride.ui.viewmodel

import com.torvatec.connride.StringResources
import com.torvatec.connride.domain.bike.ElectricVehicleUseCase
import com.torvatec.connride.livedata.asMutableLiveData
import com.torvatec.connride.livedata.combineNonNullValues
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.persistence.settings.IMapSettings
import com.torvatec.connride.persistence.settings.TrialSettings

class MapSettingsViewModel(
    private val mapSettings: IMapSettings,
    trialSettingsViewModel: TrialStatusViewModel,
    electricVehicleUseCase: ElectricVehicleUseCase
) : DelegatingViewModel<ModelChangeListener>() {

    val screenOrientation = mapSettings.lockScreenOrientation
    val cameraMode = mapSettings.lockScreenCameraMode
    val mapScheme = mapSettings.lockScreenMapScheme
    val trafficVisible = mapSettings.trafficEnabledState

    val trialState = trialSettingsViewModel.trialState
    /**
     * Only UNRESTRICTED passes the stored setting through: for example, any other trial state with
     * a stored true yields false.
     */
    val trafficSwitchChecked = trialState.combineNonNullValues(mapSettings.trafficEnabledSettings) { state, switchSetting ->
        when(state) {
            TrialSettings.TrialState.UNRESTRICTED -> switchSetting
            else -> false
        }
    }.asMutableLiveData()
    val nightMode = mapSettings.nightMode
    /**
     * A null activeBikeIsElectricVehicle fails the == true check, so the row is then shown only
     * when the developer EV flag is on.
     */
    val reachableRangeSettingVisible = electricVehicleUseCase.activeBikeIsElectricVehicle
        .combineNonNullValues(DeveloperSettings.isEnableEvFeaturesLiveData) { activeBikeIsElectricVehicle, evFeaturesEnabled ->
            activeBikeIsElectricVehicle == true || evFeaturesEnabled
        }

    fun setCameraMode(cameraMode: MapFragment.CameraMode) {
        mapSettings.lockScreenCameraModeSetting = cameraMode
    }
    fun setMapScheme(mapScheme: MapFragment.MapScheme) {
        mapSettings.lockScreenMapSchemeSetting = mapScheme
    }
    fun setScreenOrientation(orientation: IMapSettings.LockScreenOrientation) {
        mapSettings.lockScreenOrientationSetting = orientation
    }
    fun setTrafficEnabled(isTrafficEnabled: Boolean) {
        mapSettings.setTrafficEnabled(isTrafficEnabled)
    }
    fun onTrafficSwitchChanged(isChecked: Boolean) {
        // A trial state with no value yet also differs from UNRESTRICTED, so the change is not
        // saved.
        if (trialState.value != TrialSettings.TrialState.UNRESTRICTED) {
            // Unchecking while restricted changes nothing in the settings.
            if (isChecked) {
                // Traffic is restricted by the trial state, so display a warning and reset the switch.
                delegate?.accept(StringResource(StringResources.trafficTrialRestricted))
                // Setting the same value again notifies observers, so the view can redraw the
                // switch from it.
                trafficSwitchChecked.setValue(trafficSwitchChecked.value)
            }
        } else {
            mapSettings.setTrafficEnabled(isChecked)
        }
    }
    fun setNightMode(enable: Boolean) {
        mapSettings.setNightMode(enable)
    }

}
