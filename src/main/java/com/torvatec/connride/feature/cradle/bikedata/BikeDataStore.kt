/*
 * Holds the latest bike data sample and the one before it, and pushes every new latest value,
 * including null, synchronously to registered listeners. Two LiveData holders carry MMC input
 * state and frame header bytes for observers.
 */
package com.torvatec.connride.feature.cradle.bikedata

import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputHandler
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputState
import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.lin.serial.UByteArraySubset
import java.util.concurrent.CopyOnWriteArrayList

@ExperimentalUnsignedTypes
object BikeDataStore {

    /**
     * Copy-on-write lets notification iterate a snapshot, so a listener may add or remove
     * listeners inside its callback.
     */
    private val listeners = CopyOnWriteArrayList<BikeDataListener>()

    /**
     * Creating the forwarder registers it as a listener, which relies on listeners being
     * initialized above this block.
     */
    init {
        AccelerationForwarder()
    }

    fun interface BikeDataListener {
        fun onBikeDataReceived(bikeData: BikeData?)
    }

    val mmcStateData = MutableLiveData<LinMmcInputState?>(null)
    val frameData = MutableLiveData<UByteArraySubset?>(null)

    init {
        mmcStateData.observeForever(LinMmcInputHandler)
    }

    var latestBikeData: BikeData? = null
        private set
    var previousBikeData: BikeData? = null
        private set



    /**
     * Reset the store.
     */
    fun reset() {
        // postValue delivers later on the main thread, while the null bike data below reaches
        // listeners immediately.
        mmcStateData.postValue(null)
        frameData.postValue(null)
        setLatestBikeData(null)
    }

    fun addListener(listener: BikeDataListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: BikeDataListener) {
        listeners.remove(listener)
    }

    /**
     * Notifies all registered listeners that the [latestBikeData] has changed.
     */
    private fun notifyListeners() {
        listeners.forEach { it.onBikeDataReceived(latestBikeData) }
    }

    /**
     * Leaves previousBikeData unchanged, so calling this directly leaves change checks comparing
     * against an older snapshot.
     */
    fun setLatestBikeData(bikeData: BikeData?){
        latestBikeData = bikeData
        notifyListeners()
    }

    fun updateBikeData(bikeData: BikeData) {
        previousBikeData = latestBikeData?.copy()
        setLatestBikeData(bikeData)
    }
}
