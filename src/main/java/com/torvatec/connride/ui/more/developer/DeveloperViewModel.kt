/*
 * Backs a developer settings screen: a private state flow holds the VIN, VIN dialog and error
 * message, and uiState merges it with a stored flag for motorbike data generation. Toggling that
 * flag saves it and starts or stops a background loop that pushes synthetic MotorbikeData,
 * carrying the current speed, into BikeDataFunnel. The setters copy the current state and emit the
 * copy.
 */
package com.torvatec.connride.ui.more.developer

import WelviTix.Kmh
import WelviTix.MotorbikeData
import WelviTix.MotorbikeDataEnergy
import WelviTix.MotorbikeDataRiding
import WelviTix.MotorbikeDataSensors
import WelviTix.MotorbikeDataSystem
import WelviTix.UpdatePolicy

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanKey
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.torvatec.connride.engine.icc.service.BikeDataFunnel
import com.torvatec.connride.event.events.BikeEvents
import com.torvatec.connride.utils.extensions.lazyLogger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import domain.VehicleInfoUseCase

import kotlin.coroutines.CoroutineContext

class DeveloperViewModel(
    private val vehicleInfoUseCase: VehicleInfoUseCase,
    private val developerDataStore: DataStore<Preferences>,
    override val coroutineContext: CoroutineContext
) : ViewModel(), CoroutineScope {

    private val logger by lazyLogger("DeveloperViewModel")

    private val uiStateFlow = MutableStateFlow(
        DeveloperUiState(
        )
    )
    /**
     * Passed unchanged as the last argument of every generated push.
     */
    private val floatValues = listOf(1f, 0f, 0f)

    /**
     * Each read of this getter builds a new combined flow with its own stateIn. It starts on its
     * first collector and shows the default state until both sources emit. A missing preference
     * counts as false.
     */
    val uiState: StateFlow<DeveloperUiState>
        get() = uiStateFlow
            .combine(developerDataStore.data){ dev, prefs ->
                dev.copy(
                    isMotorbikeDataGenerationEnabled = prefs[motorbikeDataGenerationKey] ?: false
                )
            }
            .stateIn(viewModelScope, SharingStarted.Lazily, DeveloperUiState())

    fun clearVinDialog() {
        uiStateFlow.tryEmit(uiStateFlow.value.copy(vinDialog = null))
    }

    fun clearErrorMessage() {
        uiStateFlow.tryEmit(uiStateFlow.value.copy(errorMessage = null))
    }

    fun onGenerateMotorbikeDataClicked(isChecked: Boolean) {
        // Cancelling first means switching on twice never leaves two loops running. Switching off
        // relies on this cancel alone.
        generationJob?.cancel()
        viewModelScope.launch {
            developerDataStore.edit { prefs ->
                prefs[motorbikeDataGenerationKey] = isChecked
            }
        }
        // The loop starts at once, without waiting for the preference write launched above.
        if (isChecked) {
            // Feeds generated motorbike data into the funnel every 10 seconds until cancelled
            generationJob = CoroutineScope(Dispatchers.IO).launch {
                while (true) {
                    BikeDataFunnel.pushMotorbikeData(MotorbikeData(MotorbikeDataSystem(),
                    MotorbikeDataEnergy(), MotorbikeDataRiding().apply {
                        // The speed is read again from BikeEvents on each pass, so each record
                        // carries the latest value.
                        setVehicleSpeed(Kmh(UpdatePolicy(), BikeEvents.getInstance().getSpeedEvent().getSpeedKmh() ) )
                    }, MotorbikeDataSensors()
                    ), BikeDataFunnel.BikeDataSource.NAVIGATOR, floatValues
                    )
                    delay(10_000)
                }
            }

        }

    }

    companion object {
        private val motorbikeDataGenerationKey = booleanKey("DEVELOPER_MOTORBIKE_DATA_GENERATION_KEY")
        /**
         * Because it sits in the companion, every instance shares it, so a new ViewModel can
         * cancel a loop started by an earlier one.
         */
        private var generationJob:Job? = null
    }

    fun setVin(vin: String) {
        uiStateFlow.tryEmit(uiStateFlow.value.copy(vin = vin))
    }
}
