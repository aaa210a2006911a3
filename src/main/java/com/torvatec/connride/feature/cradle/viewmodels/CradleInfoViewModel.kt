/*
 * Exposes cradle device info, extended info, a hex display name and two visibility flags as
 * LiveData for a view. observe registers a BLE listener, seeds both info values from the model,
 * and subscribes to bike data tied to the given lifecycle owner. stopObserving removes all three
 * subscriptions. The visibility flags follow the left and right press state of the LIN input.
 */
package com.torvatec.connride.feature.cradle.viewmodels

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.torvatec.connride.feature.cradle.bikedata.BikeDataStore
import com.torvatec.connride.feature.cradle.model.ble.CradleBleModel
import com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo.CradleDeviceExtendedInfo
import com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo.CradleDeviceInfo
import com.torvatec.connride.feature.cradle.model.ble.listener.CradleBleListenerAdapter
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputState
import com.torvatec.connride.lin.serial.UByteArraySubset
import kotlin.ExperimentalUnsignedTypes
import org.koin.java.standalone.KoinJavaComponent.inject

@ExperimentalUnsignedTypes
internal class CradleInfoViewModel : ViewModel() {

    /**
     * Resolved from Koin on first access, so the model is looked up only when observe or
     * stopObserving first uses it.
     */
    private val bleModel by inject<CradleBleModel>(CradleBleModel::class.java)

    private val deviceInfoLiveData = MutableLiveData<CradleDeviceInfo?>()
    private val extendedInfoLiveData = MutableLiveData<CradleDeviceExtendedInfo?>()
    private val displayNameLiveData = MutableLiveData<String>()
    /**
     * Both flags start INVISIBLE, so nothing shows before any input state arrives.
     */
    private val firstVisibilityLiveData = MutableLiveData<Int?>(View.INVISIBLE)
    private val secondVisibilityLiveData = MutableLiveData<Int?>(View.INVISIBLE)

    fun getExtendedInfoLiveData(): MutableLiveData<CradleDeviceExtendedInfo?> = extendedInfoLiveData

    fun getDeviceInfoLiveData(): MutableLiveData<CradleDeviceInfo?> = deviceInfoLiveData

    fun getDisplayNameLiveData(): MutableLiveData<String> = displayNameLiveData

    fun getFirstVisibilityLiveData(): MutableLiveData<Int?> = firstVisibilityLiveData

    fun getSecondVisibilityLiveData(): MutableLiveData<Int?> = secondVisibilityLiveData

    /**
     * Only device info and extended info callbacks are overridden, so other BLE events leave this
     * view model's values unchanged.
     */
    private val bleListener = object : CradleBleListenerAdapter() {

        override fun onDeviceInfo(deviceInfo: CradleDeviceInfo?) {
            deviceInfoLiveData.value = deviceInfo
        }

        override fun onExtendedInfo(extendedInfo: CradleDeviceExtendedInfo?) {
            extendedInfoLiveData.value = extendedInfo
        }
    }

    private val mmcObserver = Observer<LinMmcInputState?> {
        // A null input state, or a flag that is not true, gives INVISIBLE for that side.
        firstVisibilityLiveData.value = if (it?.isLeftPressed == true) View.VISIBLE else View.INVISIBLE
        secondVisibilityLiveData.value = if (it?.isRightPressed == true) View.VISIBLE else View.INVISIBLE
    }

    private val subsetObserver = Observer<UByteArraySubset?> {
        // A null frame shows "--"; otherwise the bytes are shown as hex separated by "-".
        displayNameLiveData.value = it?.toHexString("-") ?: "--"
    }

    fun observe(viewLifecycleOwner: LifecycleOwner) {
        bleModel.addListener(bleListener)

        // Seeds the current model values so the view has them without waiting for a listener
        // callback.
        deviceInfoLiveData.value = bleModel.deviceInfo
        extendedInfoLiveData.value = bleModel.deviceExtendedInfo

        // These observers follow the owner's lifecycle and are removed when it is destroyed;
        // stopObserving removes them earlier.
        BikeDataStore.mmcStateData.observe(viewLifecycleOwner, mmcObserver)
        BikeDataStore.frameData.observe(viewLifecycleOwner, subsetObserver)
    }

    fun stopObserving() {
        bleModel.removeListener(bleListener)
        BikeDataStore.mmcStateData.removeObserver(mmcObserver)
        BikeDataStore.frameData.removeObserver(subsetObserver)
    }
}
