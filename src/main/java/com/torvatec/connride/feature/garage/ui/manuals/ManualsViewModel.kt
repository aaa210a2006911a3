/*
 * Turns taps on the three manual entries into either a hint dialog or a direct request to open the
 * manual's url. Each handler builds the url, asks its own hint use case, and on the hint path puts
 * tracking and the url emission into ManualHintDialog callbacks, so nothing opens until the user
 * continues. Views observe openUrlEvent and showDialogEvent to act on these. The riders and
 * installation handlers look up access info on the IO dispatcher and post their results, while the
 * accessories handler runs on the calling thread and sets values directly.
 */
package com.torvatec.connride.feature.garage.ui.manuals

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.domain.maintenance.AccessoriesHintUseCase
import com.torvatec.connride.domain.maintenance.InstallationHintUseCase
import com.torvatec.connride.domain.maintenance.OperatingManualHintUseCase
import com.torvatec.connride.feature.garage.data.GarageAnalytics
import com.torvatec.connride.feature.garage.data.GarageRepository
import com.torvatec.connride.feature.garage.ui.GarageResourceProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ManualsViewModel(
    private val vehicleId: String,
    private val operatingManualHintUseCase: OperatingManualHintUseCase,
    private val operatingManualInstallationHintUseCase: InstallationHintUseCase,
    private val operatingManualAccessoriesHintUseCase: AccessoriesHintUseCase,
    private val garageRepository: GarageRepository,
    private val resourceProvider: GarageResourceProvider,
    private val analytics: GarageAnalytics
) : ViewModel() {

    /**
     * Emits the url to open. The accessories path sets it directly, while the coroutines and their
     * dialog callbacks post it.
     */
    val openUrlEvent: LiveData<String> get() = _openUrlEvent
    private val _openUrlEvent: MutableLiveData<String> = MutableLiveData()

    /**
     * Carries the dialog to show when a hint is due. Its callbacks decide what happens next.
     */
    val showDialogEvent: LiveData<ManualHintDialog> get() = _showDialogEvent
    private val _showDialogEvent: MutableLiveData<ManualHintDialog> = MutableLiveData()

    /**
     * No coroutine is used here and values are set rather than posted, so this must be called on
     * the main thread.
     */
    fun onAccessoriesManualClick() {
        val url = resourceProvider.getAccessoriesManualUrl()

        // When the hint is due, the manual is not opened yet. onContinue tracks and opens it, and
        // onSkipped only tracks the skip.
        if (operatingManualAccessoriesHintUseCase.shouldShowHint()) {
            _showDialogEvent.value =
                ManualHintDialog(
                    titleRes = resourceProvider.getAccessoriesHintTitle(),
                    // Checking "don't show again" disables the hint
                    onDontShowAgainCheck = { checked ->
                        operatingManualAccessoriesHintUseCase.setShowHint(checked.not())
                    },
                    onContinue = {
                        analytics.trackAccessoriesManualOpened()
                        _openUrlEvent.value = url
                    },
                    onSkipped = {
                        analytics.trackAccessoriesHintSkipped()
                    }
                )
        } else {
            // With no hint due, it tracks and opens at once, the same as the dialog's continue
            // path.
            analytics.trackAccessoriesManualOpened()
            _openUrlEvent.value = url
        }
    }

    fun onRidersManualsClick() {
        // The repository lookup runs on Dispatchers.IO, which is why every LiveData update in this
        // block uses postValue.
        viewModelScope.launch(Dispatchers.IO) {
            val manualAccessInfo = garageRepository.getManualAccessInfo(vehicleId = vehicleId)
            // If the access info is null or its key is null, the url stays bare. A key K gives the
            // resource url followed by ?key=K.
            val key = manualAccessInfo?.key
            val pdfUrl = resourceProvider.getRidersManualUrl()
            // The access key, if known, is passed as a query parameter
            val url = if (key == null) pdfUrl else "$pdfUrl?key=$key"

            // The dialog callbacks run later, from whoever shows the dialog. Because they post,
            // they work from any thread.
            if (operatingManualHintUseCase.shouldShowHint()) {
                _showDialogEvent.postValue(
                    ManualHintDialog(
                        titleRes = resourceProvider.getRidersManualTitle(),
                        onDontShowAgainCheck = { checked ->
                            operatingManualHintUseCase.setShowHint(checked.not())
                        },
                        onContinue = {
                            analytics.trackRidersManualOpened()
                            _openUrlEvent.postValue(url)
                        },
                        onSkipped = {
                            analytics.trackRidersHintSkipped()
                        }
                    )
                )
            } else {
                analytics.trackRidersManualOpened()
                _openUrlEvent.postValue(url)
            }
        }
    }

    /**
     * This follows the riders flow but uses the installation url, title, hint use case and
     * analytics events.
     */
    fun onInstallationManualClick() {
        viewModelScope.launch(Dispatchers.IO) {
            val manualAccessInfo = garageRepository.getManualAccessInfo(vehicleId = vehicleId)
            val key = manualAccessInfo?.key
            val pdfUrl = resourceProvider.getInstallationManualUrl()
            val url = if (key == null) pdfUrl else "$pdfUrl?key=$key"

            // This uses the installation hint use case, so dismissing this hint does not affect
            // the riders or accessories hints.
            if (operatingManualInstallationHintUseCase.shouldShowHint()) {
                _showDialogEvent.postValue(
                    ManualHintDialog(
                        titleRes = resourceProvider.getInstallationManualTitle(),
                        onDontShowAgainCheck = { checked ->
                            operatingManualInstallationHintUseCase.setShowHint(checked.not())
                        },
                        onContinue = {
                            analytics.trackInstallationManualOpened()
                            _openUrlEvent.postValue(url)
                        },
                        onSkipped = {
                            analytics.trackInstallationHintSkipped()
                        }
                    )
                )
            } else {
                analytics.trackInstallationManualOpened()
                _openUrlEvent.postValue(url)
            }
        }
    }
}
