package com.torvatec.connride.ui.trip

import androidx.lifecycle.NonNullLiveData
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.ui.viewmodel.DelegatingViewModel

/**
 * Base ViewModel for detail screens showing a track, including the check for missing maps along it.
 */
abstract class BaseDetailsViewModel<DelegateType : BaseDetailsViewModel.DetailsState> constructor(
    val missingMapsUseCase: CheckForMissingMapsAlongTrackUseCase,
    val allowTrafficOverlay: Boolean = false
) : DelegatingViewModel<DelegateType>() {

    /**
     * All overlay and loading flags start hidden; subclasses switch them through the setters
     * below.
     */
    private val loadingData = LiveDataFactory.newNonNullMutableLiveData(false)
    private val missingMapsVisibleData = LiveDataFactory.newNonNullMutableLiveData(false)
    private val updateAvailableVisibleData = LiveDataFactory.newNonNullMutableLiveData(false)
    private val progressVisibleData = LiveDataFactory.newNonNullMutableLiveData(false)

    /**
     * Indicates whether a loading is in progress, this depends on what
     * the sub-class is doing and it's up to the sub-classes to decide how to use this.
     */
    val loading: NonNullLiveData<Boolean> get() = loadingData

    /**
     * Indicates whether the overlay informing about not availability of maps is currently shown.
     */
    val missingMapsVisible: NonNullLiveData<Boolean> get() = missingMapsVisibleData

    /**
     * Indicates whether the overlay informing about available updates is currently shown.
     */
    val updateAvailableVisible: NonNullLiveData<Boolean> get() = updateAvailableVisibleData

    /**
     * Indicates whether the overlay informing about progress with looking for maps is visible.
     */
    val progressVisible: NonNullLiveData<Boolean> get() = progressVisibleData

    private val progress = missingMapsUseCase.progress
    /**
     * Unfinished progress always reads as SEARCHING, even when some regions are already known to
     * be missing. Finished progress with an empty missing list reads as ALL_AVAILABLE. That
     * includes the early exits of checkAlongTrack, which report Progress(true) with no regions at
     * all.
     */
    val mapAvailability: NonNullLiveData<MapAvailability> = progress.map {
        when {
            !it.finished -> MapAvailability.SEARCHING
            it.missingMaps.isEmpty() -> MapAvailability.ALL_AVAILABLE
            else -> MapAvailability.MAPS_MISSING
        }
    }

    /**
     * Indicates whether a check for map-updates takes place.
     */
    val pending = LiveDataFactory.newNonNullMutableLiveData(true)

    /**
     * The use case is passed in from outside and is also handed to MissingMapsMenuFragment.
     * Resetting it here cancels any running check, restores the initial progress and detaches the
     * map loader listener, so a later screen starts from a clean state.
     */
    override fun onCleared() {
        super.onCleared()
        missingMapsUseCase.reset()
    }

    enum class MapAvailability {
        SEARCHING,
        ALL_AVAILABLE,
        MAPS_MISSING
    }

    /**
     * Base state to be implemented by the "delegate" to allow actions
     * from the [BaseDetailsViewModel] subclass.
     */
    interface DetailsState {
        fun navigateToMapSettings()
        fun reloadMissingMaps()
        fun openMapDownloads()
        fun showTrafficOverlay()
    }

    /**
     * Trigger showing the traffic overlay.
     */
    fun triggerTrafficOverlay() {
        // Without a delegate this and the other delegate calls are silently ignored.
        delegate?.showTrafficOverlay()
    }

    /**
     * Check ahead of the given track whether maps are available or must be loaded.
     */
    fun checkAlongTrack(track: List<GeoPosition>) {
        // Results arrive asynchronously through mapAvailability, not as a return value.
        missingMapsUseCase.checkAlongTrack(track)
    }

    /**
     * Opens the map downloads of the application.
     */
    fun requestMapDownloads() {
        delegate?.openMapDownloads()
    }

    /**
     * Hide or show the "Checking for missing maps" UI.
     */
    fun setProgressVisible(progressVisible: Boolean) {
        progressVisibleData.setOrPostValue(progressVisible)
    }

    /**
     * Hide or show whether a loading is in progress, this depends on what
     * the sub-class is doing and it's up to the sub-classes to decide how to use this.
     */
    fun setLoading(loading: Boolean) {
        loadingData.setValue(loading)
    }

    /**
     * Hide or show the UI notifying the user about missing maps.
     */
    fun setMissingMapsVisible(visible: Boolean) {
        missingMapsVisibleData.setOrPostValue(visible)
    }

    /**
     * Hide or show the UI notifying the user about updates which are available.
     */
    fun setUpdateAvailableVisible(visible: Boolean) {
        updateAvailableVisibleData.setOrPostValue(visible)
    }

    /**
     * Opens map settings of the application for additional map downloads.
     */
    fun openMapSettings() {
        delegate?.navigateToMapSettings()
    }

    /**
     * Allow to retry with downloading missing maps.
     */
    fun refreshMissingMaps() {
        delegate?.reloadMissingMaps()
    }
}
