/*
 * Reports status changes of hub devices between successive device-list updates, and turns an
 * orientation listener on or off from the current vehicle speed. Both sources are attached in
 * startObserving and detached in stopObserving. The device list is seeded before its observer is
 * attached, so the observer always has a saved list to compare against. Each changed device is
 * posted to pairChanges as an (old, new) pair.
 */
package com.torvatec.connride.feature.cradle.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.torvatec.connride.feature.cradle.bikedata.BikeDataChangeDetector
import com.torvatec.connride.feature.cradle.bikedata.BikeDataStore
import com.torvatec.connride.feature.cradle.model.accelerometer.StopCradleModeOrientationListener
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.feature.conhub.device.ConHubDeviceItem
import com.torvatec.connride.feature.conhub.service.ConHubFacade
import com.torvatec.connride.lin.BikeData
import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
internal class CradleDeviceListViewModel : ViewModel() {

    /**
     * Must be assigned before devicesObserver runs; startObserving seeds it first, otherwise
     * reading it would throw UninitializedPropertyAccessException.
     */
    private lateinit var devices: List<ConHubDeviceItem>

    private val deviceListLiveData = ConHubFacade.getDevicesLiveData()

    val pairChanges = MutableLiveData<Pair<ConHubDeviceItem, ConHubDeviceItem>>()

    /**
     * Compares the updated device list with the previously saved one and reports every device
     * whose status changed. The new device list always replaces the saved one.
     */
    private val devicesObserver = Observer<List<ConHubDeviceItem>> {
        // An empty saved list reports nothing and is only replaced, so a first non-empty update
        // of, say, three devices posts no pairs.
        if (devices.isNotEmpty()) {
            it.forEach { newItem ->
                val correspondingOriginalItem = devices.firstOrNull { originalItem ->
                    originalItem.macAddress == newItem.macAddress
                }
                // A device whose MAC address is not in the saved list is new, so it is skipped
                // rather than reported.
                correspondingOriginalItem?.let { originalItem ->
                    if (newItem.status != originalItem.status) {
                        // Each changed device is posted separately, so one update with two status
                        // changes sets the value twice.
                        pairChanges.value = originalItem to newItem
                    }
                }
            }
        }
        devices = it
    }

    private val bleListener = BikeDataStore.BikeDataListener {
        // Only a change in vehicle speed re-evaluates the listener, so other bike data leaves it
        // untouched.
        if (BikeDataChangeDetector.hasVehicleSpeedChanged(it)) {
            // The listener is off only while landscape lock is on and speed is above the
            // threshold; any other case turns it on.
            if (CradleSettings.isLandscapeLockEnabled && isSpeedAboveThreshold(it)) {
                StopCradleModeOrientationListener.disable()
            } else {
                StopCradleModeOrientationListener.enable()
            }
        }
    }

    private fun isSpeedAboveThreshold(latestBikeData: BikeData? = BikeDataStore.latestBikeData): Boolean {
        // Missing bike data counts as 0 km/h. 5.0 km/h is not above the threshold, while 5.1 km/h
        // is.
        val latestSpeed = latestBikeData?.let { BikeDataChangeDetector.getVehicleSpeedKmh(it) } ?: 0f
        return latestSpeed > 5f
    }

    fun startObserving() {
        BikeDataStore.addListener(bleListener)

        // Applies the same rule as bleListener at start, but only to enable; the listener is not
        // disabled here.
        if (!CradleSettings.isLandscapeLockEnabled || !isSpeedAboveThreshold()) {
            StopCradleModeOrientationListener.enable()
        }

        // observeForever delivers the current value at once, so seeding with that same value means
        // the first delivery finds no status differences.
        devices = deviceListLiveData.value ?: emptyList()
        deviceListLiveData.observeForever(devicesObserver)
    }

    fun stopObserving() {
        BikeDataStore.removeListener(bleListener)
        // Always disabled on stop, whatever the speed or setting.
        StopCradleModeOrientationListener.disable()

        deviceListLiveData.removeObserver(devicesObserver)
    }
}
