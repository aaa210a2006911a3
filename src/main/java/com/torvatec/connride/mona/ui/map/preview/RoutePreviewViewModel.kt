/*
 * Declares the route preview view model: the active mode as LiveData, the route, position and
 * maneuver that the camera frames, and calls to change, save or leave the preview.
 */
package com.torvatec.connride.mona.ui.map.preview

import androidx.lifecycle.LiveData
import com.torvatec.connride.mona.ui.map.points.RoutePointsViewModel
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Maneuver
import com.torvatec.connride.navigation.model.Route

interface RoutePreviewViewModel : RoutePointsViewModel {

    /**
     * Only the first three modes frame the camera. MANUAL hands control to showPreview.
     */
    enum class PreviewMode {
        ENTIRE_ROUTE,
        NEXT_WAYPOINT,
        NEXT_MANEUVER,
        MANUAL
    }

    fun reset()
    fun restart()

    fun setPreviewMode(mode: PreviewMode?)
    /**
     * savePreviewMode is called on pause and previewModeToResume is read back on resume, so
     * together they carry the mode across a pause.
     */
    fun savePreviewMode(mode: PreviewMode?)
    val previewModeToResume: PreviewMode?

    fun exitPreview(showLockScreen: Boolean)


    fun showPreview()

    fun openMenu()
    fun closeMenu()

    val route: LiveData<Route?>
    val currentPosition: LiveData<GeoPosition?>
    val nextManeuver: LiveData<Maneuver?>
    val previewMode: LiveData<PreviewMode?>
}
