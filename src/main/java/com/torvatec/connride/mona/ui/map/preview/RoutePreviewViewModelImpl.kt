/*
 * Serves route preview data by mixing two sources: route, next waypoint and next maneuver come
 * from the guiding repository's state, while center position, location and progress come straight
 * from the preview mode use case. From construction the instance observes guiding state with no
 * lifecycle and seeks the use case to each new index, until cancelZoom removes that observer.
 * Preview mode is held in a private mutable LiveData and exposed only with repeats removed. The
 * mode to resume is a plain field that savePreviewMode sets and exitPreview clears.
 */
package com.torvatec.connride.mona.ui.map.preview

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.map
import com.torvatec.connride.mona.preview.PreviewModeUseCase
import com.torvatec.connride.mona.ui.map.preview.RoutePreviewViewModel.PreviewMode
import com.torvatec.connride.mona.ui.map.zoom.MutableZoomViewModel
import com.torvatec.connride.navigation.component.Guiding.GuidingState
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Maneuver
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.model.firstWaypointPosition

/**
 * View model that provides functionality for navigation when it is in a preview mode.
 */
internal abstract class RoutePreviewViewModelImpl(
    private val previewModeUseCase: PreviewModeUseCase,
    private val guidingRepository: GuidingRepository
) : MutableZoomViewModel(), RoutePreviewViewModel, Observer<GuidingState?> {
    override val route: LiveData<Route?> = guidingRepository.routeLiveData
    /**
     * Null when the state or its route is null; otherwise the first waypoint position from the
     * current index, with repeats removed. It is exposed as currentPosition.
     */
    private val nextWaypoint = guidingRepository.guidingStateLiveData
        .map { guidingState -> guidingState?.route?.firstWaypointPosition(guidingState.index) }.distinctUntilChanged()

    /**
     * Looks one step past the current index, so guiding index 3 asks for maneuverAt(4, true); a
     * null state or route gives null.
     */
    override val nextManeuver = guidingRepository.guidingStateLiveData
        .map { guidingState -> guidingState?.route?.maneuverAt(guidingState.index + 1, true) }.distinctUntilChanged()

    /**
     * Starts as null, meaning no preview mode; only setPreviewMode and exitPreview write it.
     */
    private val previewModeLiveData = LiveDataFactory.newMutableLiveData<PreviewMode?>()
    /**
     * Setting the same mode twice, for example two calls with one PreviewMode, reaches previewMode
     * observers only once.
     */
    private val previewModeState = previewModeLiveData.distinctUntilChanged()

    private val previewPosition = previewModeUseCase.currentPosition

    /**
     * Exposed as location below, so location follows the use case's previous position.
     */
    private val previewElevation = previewModeUseCase.previousPosition
    private val distance = previewModeUseCase.progress
    override var previewModeToResume: PreviewMode? = null

    init {
        // observeForever is not tied to a lifecycle, so this registration lasts until cancelZoom
        // removes it.
        guidingRepository.guidingStateLiveData.observeForever(this)
    }

    override fun reset() {
        previewModeUseCase.next()
    }

    /**
     * The resume mode is cleared along with the current mode, so nothing saved earlier survives a
     * exit.
     */
    override fun exitPreview(showLockScreen: Boolean) {
        previewModeToResume = null
        previewModeLiveData.value = null
        previewModeUseCase.disable()
    }

    override fun showPreview() {
        previewModeUseCase.enable()
    }

    override fun restart() {
        previewModeUseCase.previous()
    }

    override val centerPosition: LiveData<GeoPosition?> get() {
        return previewPosition
    }

    /**
     * Null states are ignored; each non-null state moves the preview to that state's index.
     */
    override fun onChanged(guidingState: GuidingState?) {
        if (guidingState != null) {
            selectWaypoint(guidingState.index)
        }
    }

    override val routeProgress: LiveData<Double> get() {
        return distance
    }

    /**
     * Open so subclasses can change how a guiding index is applied; onChanged is its only caller
     * here.
     */
    open fun selectWaypoint(index: Int) {
        previewModeUseCase.seekTo(index)
    }

    override val location: LiveData<GeoPosition?> get() {
        return previewElevation
    }

    /**
     * The level is passed unchanged to setInterval, not treated as a position.
     */
    override fun seekTo(level: Long) {
        previewModeUseCase.setInterval(level)
    }

    override val currentPosition: LiveData<GeoPosition?> get() {
        return nextWaypoint
    }

    override val previewMode: LiveData<PreviewMode?> get() {
        return previewModeState
    }

    /**
     * After this call, guiding changes no longer seek the use case, and nothing here registers the
     * observer again.
     */
    override fun cancelZoom() {
        guidingRepository.guidingStateLiveData.removeObserver(this)
    }

    override fun savePreviewMode(previewModeToResume: PreviewMode?) {
        this.previewModeToResume = previewModeToResume
    }

    override fun setPreviewMode(mode: PreviewMode?) {
        previewModeLiveData.value = mode
    }
}
