/*
 * Feeds a developer settings screen with live motorbike readings and lets it change the app mode
 * and the data update interval. At construction every LiveData is seeded from the current
 * MotorbikeDataRegistry snapshot. Afterwards bikeDataListener hands each new snapshot to
 * applyBikeData, which consults BikeDataChangeDetector and posts only changed, non-null values.
 * The listener is only created here, so readings stay as seeded until whoever calls
 * getBikeDataListener registers it with the registry. Mode changes go either to AppModeHolder or
 * to the active bike, depending on whether one exists.
 */
package com.torvatec.connride.feature.k06.ui.developer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import appmode.AppModeHolder
import com.torvatec.connride.feature.cradle.bikedata.BikeDataChangeDetector
import com.torvatec.connride.feature.cradle.bikedata.BikeDataStore as MotorbikeDataRegistry
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.lin.BikeData.DisplayPopupInstrumentCluster
import com.torvatec.connride.lin.BikeData.LscMappingStatus
import com.torvatec.connride.lin.BikeData.SerialDischargeStatus
import com.torvatec.connride.lin.BikeData.VehicleStatus
import com.torvatec.connride.lin.BikeData.WarningLight
import com.torvatec.connride.feature.k06.AppMode
import com.torvatec.connride.feature.k06.AppModeUseCase
import com.torvatec.connride.foundation.format.NumberFormatter
import com.torvatec.connride.livedata.map
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.torvatec.connride.persistence.settings.AppSettings

class K06DeveloperSettingsViewModel(
        private val activeBikeUseCase: ActiveBikeUseCase,
        private val appModeUseCase: AppModeUseCase
) : ViewModel() {


    private val activeBike = activeBikeUseCase.observeActiveBike().map { it?.name }
    private val appVersion = "${AppSettings.getAppVersion()}"
    /**
     * Null bike data leaves this and the following seeds null; the init block then replaces
     * vehicleStatus, mapping null to Reserved.
     */
    private val vehicleStatus = MutableLiveData(MotorbikeDataRegistry.latestBikeData?.vehicleStatus)
    private val highVariant = MutableLiveData(MotorbikeDataRegistry.latestBikeData?.vehicleStatus == VehicleStatus.HighVariant)
    /**
     * The raw range is divided by 1000 and formatted without decimals, e.g. 154300 becomes 154.3
     * before formatting; no data or no range gives an empty string.
     */
    private val rangeKm = MutableLiveData(
            MotorbikeDataRegistry.latestBikeData?.rangeMeters?.let {
                NumberFormatter.format(it.toDouble() /1000, 0)
            } ?: "")
    private val mileage = MutableLiveData<Int?>(MotorbikeDataRegistry.latestBikeData?.totalMileageMeters)
    private val batteryVoltage = MutableLiveData<Float?>(MotorbikeDataRegistry.latestBikeData?.batteryVoltage)
    private val chargeLevel = MutableLiveData<Int?>(MotorbikeDataRegistry.latestBikeData?.chargeLevel)
    private val dischargeStatus = MutableLiveData<SerialDischargeStatus?>(MotorbikeDataRegistry.latestBikeData?.dischargeStatus)
    private val currentPower = MutableLiveData<Float?>(MotorbikeDataRegistry.latestBikeData?.currentPower)
    private val energyLevel = MutableLiveData<Float?>(MotorbikeDataRegistry.latestBikeData?.energyLevel)
    /**
     * Zero speed shows as "--", any other reading uses Float.toString, e.g. 37.5f becomes "37.5".
     */
    private val speedText = MutableLiveData<String?>(
            if (MotorbikeDataRegistry.latestBikeData?.vehicleSpeedMetersPerSecond == 0f) "--" else MotorbikeDataRegistry.latestBikeData?.vehicleSpeedMetersPerSecond?.toString())
    private val primaryWarning = MutableLiveData<WarningLight?>(MotorbikeDataRegistry.latestBikeData?.warningLightRed)
    private val secondaryWarning = MutableLiveData<WarningLight?>(MotorbikeDataRegistry.latestBikeData?.warningLightYellow)
    private val popupCluster = MutableLiveData<DisplayPopupInstrumentCluster?>(MotorbikeDataRegistry.latestBikeData?.popupCluster)
    private val displayList = MutableLiveData(MotorbikeDataRegistry.latestBikeData?.displayList)
    private val lscStatus = MutableLiveData<LscMappingStatus?>(MotorbikeDataRegistry.latestBikeData?.lscMappingStatus)


    /**
     * Runs after the property initializers above because Kotlin initializes in textual order;
     * moved above vehicleStatus or highVariant, it would post to properties that are still null.
     */
    init {
        updateVehicleStatus(MotorbikeDataRegistry.latestBikeData)
    }


    /**
     * Only path by which readings change after construction; it is handed out through
     * getBikeDataListener.
     */
    private val bikeDataListener = MotorbikeDataRegistry.BikeDataListener { getBikeData ->
        applyBikeData(getBikeData)
    }




    /**
     * A null snapshot or status shows Reserved and sets highVariant to false; both values are
     * posted, so observers see them only after the main thread runs the post.
     */
    private fun updateVehicleStatus(bikeData: BikeData?) {
        val vehicleStatus1 = bikeData?.vehicleStatus
        vehicleStatus.postValue(vehicleStatus1 ?: VehicleStatus.Reserved)
        highVariant.postValue(vehicleStatus1 == VehicleStatus.HighVariant)
    }

    /**
     * Each field is posted only when BikeDataChangeDetector reports a change and the new reading
     * is non-null, so a null reading keeps the last shown value. postValue lets this run on any
     * thread; observers get the value later on the main thread, and of several posts made before
     * then only the last is delivered.
     */
    private fun applyBikeData(bikeData: BikeData?) {
        val changeDetector = BikeDataChangeDetector
        if (changeDetector.hasVehicleStatusChanged(bikeData)) {
            updateVehicleStatus(bikeData)
        }
        if(changeDetector.hasRangeChanged(bikeData)){
            bikeData?.rangeMeters?.let {
                rangeKm.postValue(NumberFormatter.format(it.toDouble() /1000, 0)) }
        }
        if(changeDetector.hasTotalMileageChanged(bikeData)){
            bikeData?.totalMileageMeters?.let {
                mileage.postValue(it)
            }
        }
        if(changeDetector.hasBatteryVoltageChanged(bikeData)){
            bikeData?.batteryVoltage?.let {
                batteryVoltage.postValue(it)
            }
        }
        if(changeDetector.hasChargeLevelChanged(bikeData)){
            bikeData?.chargeLevel?.let {
                chargeLevel.postValue(it)
            }
        }
        if(changeDetector.hasDischargeStatusChanged(bikeData)){
            bikeData?.dischargeStatus?.let {
                dischargeStatus.postValue(it)
            }
        }
        if(changeDetector.hasCurrentPowerChanged(bikeData)){
            bikeData?.currentPower?.let {
                currentPower.postValue(it)
            }
        }
        if(changeDetector.hasEnergyLevelChanged(bikeData)){
            bikeData?.energyLevel?.let {
                energyLevel.postValue(it)
            }
        }
        if(changeDetector.hasVehicleSpeedChanged(bikeData)){
            bikeData?.vehicleSpeedMetersPerSecond?.let {
                speedText.postValue(if (it == 0f) "--" else "${it}")
            }
        }
        if(changeDetector.hasWarningLightRedChanged(bikeData)){
            bikeData?.warningLightRed?.let {
                primaryWarning.postValue(it)
            }
        }
        if(changeDetector.hasWarningLightYellowChanged(bikeData)){
            bikeData?.warningLightYellow?.let {
                secondaryWarning.postValue(it)
            }
        }
        if(changeDetector.hasPopupClusterChanged(bikeData)){
            bikeData?.popupCluster?.let {
                popupCluster.postValue(it)
            }
        }

        // The list is compared with the current value instead of using the change detector
            bikeData?.displayList?.let { bikeDisplayList ->
                if(displayList.value!=bikeDisplayList)
                // Equality is the list's equals, and displayList.value is the last applied value,
                // not a pending post.
                displayList.postValue(bikeDisplayList)
            }

        if(changeDetector.hasLscMappingStatusChanged(bikeData)){
            bikeData?.lscMappingStatus?.let {
                lscStatus.postValue(it)
            }
        }

    }

    fun getRangeKm(): MutableLiveData<String> {
        return rangeKm
    }

    fun getDischargeStatus(): MutableLiveData<SerialDischargeStatus?> {
        return dischargeStatus
    }

    fun getCurrentPower(): MutableLiveData<Float?> {
        return currentPower
    }

    fun getEnergyLevel(): MutableLiveData<Float?> {
        return energyLevel
    }

    fun getVehicleStatus(): MutableLiveData<VehicleStatus?> {
        return vehicleStatus
    }

    fun getSecondaryWarning(): MutableLiveData<WarningLight?> {
        return secondaryWarning
    }

    fun getPrimaryWarning(): MutableLiveData<WarningLight?> {
        return primaryWarning
    }

    fun getHighVariant(): MutableLiveData<Boolean> {
        return highVariant
    }

    /**
     * Parameters match a text-changed callback; only the text is read. Text that is not a whole
     * number, such as "" or "1.5", leaves the interval unchanged, while "500" sets 500.
     */
    fun setUpdateInterval(
            updateMillis: CharSequence,
            start: Int,
            before: Int,
            count: Int
    ) {
        updateMillis.toString().toLongOrNull()?.let {
            AppSettings.setUpdateIntervalMillis(it)
        }
    }

    /**
     * Runs on Dispatchers.IO within viewModelScope, so it is cancelled when the view model is
     * cleared. With no active bike the mode goes straight to AppModeHolder; otherwise it is stored
     * through activeBikeUseCase and the bike is updated by id. Unlike
     * AppModeUseCaseImpl.updateAppMode, RESTRICTED is never relaxed to LOWCON here.
     */
    fun updateAppModeForActiveBike(appMode: AppMode) {
        viewModelScope.launch(Dispatchers.IO) {
            val activeBike = activeBikeUseCase.getActiveBike()
            if (activeBike == null) {
                AppModeHolder.instance.setMode(appMode)
            } else {
                activeBikeUseCase.setAppMode(appMode)
                activeBikeUseCase.updateBike(activeBike.id)
            }
        }
    }

    fun getActiveBike(): LiveData<String?> {
        return activeBike
    }

    fun getAppModeUseCase(): AppModeUseCase {
        return appModeUseCase
    }

    fun getSpeedText(): MutableLiveData<String?> {
        return speedText
    }

    fun getBikeDataListener(): MotorbikeDataRegistry.BikeDataListener {
        return bikeDataListener
    }

    fun getDisplayList() = displayList

    fun getChargeLevel(): MutableLiveData<Int?> {
        return chargeLevel
    }

    fun getAppVersion(): String? {
        return appVersion
    }

    fun getPopupCluster(): MutableLiveData<DisplayPopupInstrumentCluster?> {
        return popupCluster
    }

    fun getBatteryVoltage(): MutableLiveData<Float?> {
        return batteryVoltage
    }

    fun getMileage(): MutableLiveData<Int?> {
        return mileage
    }

    fun getLscStatus(): MutableLiveData<LscMappingStatus?> {
        return lscStatus
    }


}
