/*
 * Drives a screen where the user picks one of several candidate bikes and saves it. Every change
 * of the active bike rebuilds the list: each candidate becomes an item with a decoded image and a
 * formatted VIN, wrapped by a VIN info header and a save button. A selection is the bike's
 * hashCode, which also serves as the item id. Saving looks the bike up by that hash, stores it,
 * and may emit the bike id before signalling completion. The active-bike observer is attached
 * forever in init and detached in onCleared.
 */
package com.torvatec.connride.feature.vehicle.ui

import android.graphics.BitmapFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.AmbiguousBikeItem
import model.SaveButtonItem
import model.ScreenItem
import model.VinInfoItem
import vehicleinfo.VehicleInfoUseCase2
import bikeinfo.BikeCapability
import bikeinfo.BikeEntity
import bikeinfo.BikeStateHolder

class AmbiguousBikeViewModel(
    private val vehicleInfoUseCase: VehicleInfoUseCase2,
    private val activeBikeUseCase: ActiveBikeUseCase,
    private val resourceProvider: BaseConnectionPermissionActivity,
) : ViewModel() {

    private val bikes = vehicleInfoUseCase.bikes
    private val bikeItems = MutableLiveData<List<ScreenItem>>()
    private val activeBikeLiveData = activeBikeUseCase.activeBikeLiveData
    /**
     * Each emission, null included, starts a fresh rebuild of the item list.
     */
    private val bikeObserver = Observer<BikeEntity?> { updateScreenItemsList(it) }
    private val saveCompleted: MutableLiveData<Unit> = MutableLiveData<Unit>()
    private val selectedBikeId: MutableLiveData<Long> = MutableLiveData<Long>()

    val saveCompletedLiveData: LiveData<Unit> = saveCompleted
    /**
     * Zero until a selection is made; saving does nothing unless some bike's hashCode equals this
     * value.
     */
    private var selectedBikeHash = 0
    val bikeItemsLiveData: LiveData<List<ScreenItem>>
        get() = bikeItems
    val selectedBikeIdLiveData: LiveData<Long> = selectedBikeId

    init {
        activeBikeLiveData.observeForever(bikeObserver)
    }

    fun setSelectedBikeHash(selected: Int) {
        selectedBikeHash = selected
        // Before the first list is built only the hash is stored, and later rebuilds do not
        // reapply the selected mark.
        val items = bikeItems.value ?: return
        val updatedItems = markSelected(items, selectedBikeHash)
        bikeItems.postValue(updatedItems)
    }

    fun onSaveClicked() {
        // No matching bike means the click is silently ignored.
        val bike = bikes.firstOrNull { it.hashCode() == selectedBikeHash } ?: return
        viewModelScope.launch {
            vehicleInfoUseCase.saveBike(bike)
            val colorUndefined = isColorUndefined(bike)
            // The id is set before saveCompleted, so observers reacting to completion can already
            // read it.
            if (colorUndefined) {
                selectedBikeId.value = bike.id
            }
            saveCompleted.value = Unit
        }
    }

    private suspend fun isColorUndefined(
        info: BikeCapability,
    ) = withContext(Dispatchers.IO) {
            val activeBike = activeBikeUseCase.activeBike
            !BikeStateHolder.matchesVin(info, activeBike?.vin) && info.color.isEmpty()
        }

    private fun markSelected(
        list: List<ScreenItem>,
        selectedHash: Int,
    ) = list.map {
        // Exactly the item whose id equals the hash becomes selected, and the save button is
        // enabled by any selection.
        when (it) {
            is AmbiguousBikeItem -> {
                it.copy(selected = it.id == selectedHash)
            }

            is SaveButtonItem -> {
                if (it.enabled) {
                    it
                } else {
                    it.copy(enabled = true)
                }
            }

            else -> {
                it
            }
        }
    }

    private fun updateScreenItemsList(bike: BikeEntity?) {
        // Image loading and bitmap decoding for every candidate run off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val bikeList = bikes.map { bikeLite ->
                bikeLite.buildBikeItem(bike)
            }

            withContext(Dispatchers.Main) {
                val model = ArrayList<ScreenItem>()
                model.add(VinInfoItem)
                model.addAll(bikeList)
                model.add(SaveButtonItem())

                bikeItems.postValue(model)
            }
        }
    }

    private fun BikeCapability.buildBikeItem(
        activeBike: BikeEntity?,
    ): AmbiguousBikeItem {
        val vin = activeBike?.vin.orEmpty()
        // A missing image becomes an empty array, which fails to decode and falls back to the
        // default image.
        val imageBytes = vehicleInfoUseCase.getBikeImage(id, vin)?.imageBytes ?: ByteArray(0)

        return AmbiguousBikeItem(
            id = hashCode(),
            vin = make,
            modelName = resourceProvider.getBikeLabel() + ": " + name,
            licensePlate = formatVin(),
            bikeImage = decodeBikeImage(imageBytes)
        )
    }

    private fun decodeBikeImage(
        byteArray: ByteArray,
    ) = runCatching {
        BitmapFactory.decodeByteArray(
            byteArray,
            0,
            byteArray.size,
        )
    }.getOrNull() ?: resourceProvider.getDefaultBikeImage()

    private fun BikeCapability.formatVin(): String {
        // Short VINs are left-padded with '0' to 17 characters. For example, ABCDEFGHIJKLMNOPQ
        // becomes "ABC DEFG HIJ KLMNOPQ", because each insert index counts the spaces already
        // added. The label is then prefixed.
        return StringBuilder(vin.padStart(17, '0')).also { formattedVin ->
            if (formattedVin.length < 17) {
                return@also
            }
            formattedVin.insert(3, ' ')
            formattedVin.insert(8, ' ')
            formattedVin.insert(12, ' ')
        }.insert(0, "${resourceProvider.getVinLabel()}: ").toString()
    }

    override fun onCleared() {
        super.onCleared()
        // Needed because observeForever has no lifecycle to end the subscription on its own.
        activeBikeLiveData.removeObserver(bikeObserver)
    }
}
