/*
 * Shows or hides a debug overlay on the map container that reports the current zoom and scale, and
 * switches the map's scale view on or off along with it. setDebugVisible is the only public entry.
 * It first sets up the scale view. It then either attaches a ZoomDebugView seeded with the initial
 * values and starts collecting zoom updates in the given scope, or detaches that view and cancels
 * the collection. zoomView and zoomJob are the shared state, and a non-null zoomView means the
 * overlay is showing.
 */
package com.torvatec.connride.navigation.tomtom.go.map.camera

import android.content.Context
import android.widget.FrameLayout
import com.obsatro.sdk.common.measures.UnitSystem
import com.obsatro.sdk.map.display.ui.Margin
import com.obsatro.sdk.map.display.ui.scale.ScaleView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import mapcamera.MapCameraUpdateObserver

class ZoomDebugDisplay(
    private val scope: CoroutineScope,
    private val onZoomUpdate: Flow<MapCameraUpdateObserver.ZoomUpdate>,
    private val mapContainerView: FrameLayout,
    private val scaleView: ScaleView,
    private val getInitialZoom: () -> Double,
    private val getInitialScale: () -> Long,
) {

    private var zoomView: ZoomDebugView? = null
    private var zoomJob: Job? = null

    private fun show(context: Context) {
        // Repeated show calls return early, so only one overlay and one collector ever exist at a
        // time.
        if (zoomView != null) {
            return
        }
        zoomView = ZoomDebugView(context).apply {
            update(
                zoom = getInitialZoom(),
                scale = getInitialScale(),
            )
        }
        mapContainerView.removeView(zoomView)
        mapContainerView.addView(zoomView)
        // Any earlier collector is cancelled before a new one is launched, so each update is
        // applied to the view only once.
        zoomJob?.cancel()
        zoomJob = onZoomUpdate.onEach { update ->
            zoomView?.update(update.zoom, update.scale)
        }.launchIn(scope)
    }

    private fun hide() {
        // Nothing happens when the overlay is not showing.
        val view = zoomView ?: return
        mapContainerView.removeView(view)
        zoomJob?.cancel()
        zoomView = null
    }

    private fun updateScaleView(visible: Boolean) {
        scaleView.isVisible = visible
        scaleView.margin = Margin(
            0,
            0,
            860,
            12,
        )
        scaleView.units = UnitSystem.Metric
    }

    fun setDebugVisible(visible: Boolean, context: Context) {
        updateScaleView(visible)
        if (!visible) {
            hide()
        } else {
            show(context)
        }
    }

    companion object
}
