/*
 * Shows an imported route candidate on a map inside a dialog. The map fragment is created only
 * after navigation reports it is initialized. Drawing happens in showRoute, which is called from
 * both setRouteCandidate and onMapReady and does nothing until a map fragment and a candidate both
 * exist. The polyline is built on the IO dispatcher, then added on the main dispatcher with start
 * and end markers, and the camera zooms to the polyline's bounds. Coroutines run in a scope backed
 * by one SupervisorJob whose children are cancelled when the view is destroyed.
 */
package com.torvatec.connride.ui.trackimport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer

import com.torvatec.connride.DimenIds
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.databinding.ImportRoutesMapPreviewBinding
import com.torvatec.connride.importer.datamodel.IRouteImportCandidate
import com.torvatec.connride.importer.datamodel.ImportablePoint
import com.torvatec.connride.livedata.ThreadUtils
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.model.GeoBounds
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.navigation.view.Marker
import com.torvatec.connride.navigation.view.Polyline
import com.torvatec.connride.persistence.settings.IMapSettings
import com.torvatec.connride.utils.MapContentUtils
import com.torvatec.connride.utils.extensions.navigation.NavigationExtensions

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.android.ext.android.inject

class ImportRoutesMapPreviewFragment : DialogFragment(), MapFragment.MapLifecycleListener, CoroutineScope {

    private var mapFragment: MapFragment? = null
    private lateinit var binding: ImportRoutesMapPreviewBinding
    private var routeCandidate: IRouteImportCandidate? = null
    /**
     * A SupervisorJob keeps a failing child from cancelling the others, and only its children are
     * cancelled later, so the scope stays usable if the view is recreated.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = CoroutineDispatchers.main() + job

    private val mapSettings: IMapSettings by inject()

    /**
     * The Boolean value is ignored: any change re-reads mapSettings.locale and applies it, but
     * only to a map that reports itself locked.
     */
    private val mapSettingsObserver = Observer<Boolean> {
        val mapFragment = mapFragment
        if (mapFragment != null && mapFragment.isMapLocked())
            mapFragment.setLocale(mapSettings.locale)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ImportRoutesMapPreviewBinding.inflate(inflater, container, false)

        binding.setOnCloseClick(View.OnClickListener { dismiss() })
        binding.setLifecycleOwner(this.viewLifecycleOwner)

        val navigationManager = NavigationManager.getInstance()
        // The callback can arrive after the dialog is gone, so the map is only attached while the
        // fragment is added and has a context.
        NavigationExtensions.whenNavigationInitialized(navigationManager) {
            if (this@ImportRoutesMapPreviewFragment.isAdded && context != null) {
                val mapFragment = MapFragment.create(this@ImportRoutesMapPreviewFragment)
                val fragmentTransaction = childFragmentManager.beginTransaction()
                fragmentTransaction.replace(binding.mapContainer.id, mapFragment)
                fragmentTransaction.commit()
                // Stored after the commit; showRoute and updateMapPadding read this field and
                // return early or skip while it is null.
                this@ImportRoutesMapPreviewFragment.mapFragment = mapFragment
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // cancelChildren stops pending route drawing without cancelling the job itself.
        coroutineContext.cancelChildren()
    }

    override fun onMapReady(mapFragment: MapFragment) {
        updateMapPadding()
        showRoute()
    }

    override fun onMapCreated(mapFragment: MapFragment) {
        mapFragment.setMapScheme(MapFragment.MapScheme.MAP_SCHEME_DAY)
        mapFragment.setCameraMode(MapFragment.CameraMode.MANUAL)
        mapFragment.setAutoZoom(false)
        mapFragment.setPositioningMode(MapFragment.PositioningMode.NONE)
        mapFragment.setTrafficVisible(false)

        // Observation is bound to the fragment's lifecycle rather than the view's.
        mapSettings.useSystemLanguageSetting.observe(this, mapSettingsObserver)
    }

    override fun onMapDestroyed(mapFragment: MapFragment) {
    }

    private fun buildRoutePolyline(mapFragment: MapFragment, routeCandidate: IRouteImportCandidate): Polyline? {
        // Every segment's points are concatenated in order, so a multi-segment trip is drawn as
        // one continuous line.
        val importablePoints = mutableListOf<ImportablePoint>()
        for (importableSegment in routeCandidate.trip.segments) {
            importablePoints.addAll(importableSegment.points)
        }

        val positionList = importablePoints.map { GeoPosition(it.latitude, it.longitude) }
        return MapContentUtils.createStyledPolyline(mapFragment, positionList)
    }

    private fun getRouteMarkers(mapFragment: MapFragment, routeCandidate: IRouteImportCandidate): List<Marker> {
        // The start is the first point of the first segment and the end is the last point of the
        // last segment, so an empty first or last segment yields no markers even if other segments
        // have points.
        val startPoint = routeCandidate.trip.segments.firstOrNull()?.points?.firstOrNull()
        val endPoint = routeCandidate.trip.segments.lastOrNull()?.points?.lastOrNull()
        if (startPoint == null || endPoint == null)
            return emptyList()

        val points =
                listOf(
                        GeocodedPosition(startPoint.latitude, startPoint.longitude),
                        GeocodedPosition(endPoint.latitude, endPoint.longitude)
                )
        return MapContentUtils.createMarkers(mapFragment, points)
    }

    private fun showRoute() {
        val mapFragment = mapFragment ?: return
        val routeCandidate = routeCandidate ?: return

        launch {
            val polyline = withContext(CoroutineDispatchers.io()) {
                buildRoutePolyline(mapFragment, routeCandidate)
            }
            // A null polyline skips both drawing and zooming, but the markers are still added
            // below.
            polyline?.let {
                mapFragment.addPolyline(it)
                val bounds = it.getBounds()
                // With no bounds the camera stays where it is and no region check is made.
                if (bounds != null) {
                    mapFragment.zoomToBoundsAnimated(bounds, false)
                    loadMapForBounds(mapFragment, bounds)
                }
            }

            getRouteMarkers(mapFragment, routeCandidate).forEach {
                mapFragment.addMarker(it)
            }
        }
    }

    private fun updateMapPadding() {
        // All four sides get the same map_padding pixel size; without a context no padding is set.
        val context = context ?: return
        val resources = context.resources
        val baseMapPaddingPx: Int = resources.getDimensionPixelSize(DimenIds.map_padding)
        mapFragment?.setPadding(baseMapPaddingPx, baseMapPaddingPx, baseMapPaddingPx, baseMapPaddingPx)
    }

    // Zooms out around the route's center when no map is available there
    private fun loadMapForBounds(mapFragment: MapFragment, bounds: GeoBounds) {
        // If the current transition is already at least as long as the zoom-out duration, no
        // further zoom-out is started.
        if (mapFragment.getTransitionDuration() >= DEFAULT_ZOOM_OUT_AREA_DURATION_MS)
            return

        val mapLoader = NavigationManager.getInstance().getMapLoader() ?: return
        val pos = bounds.center
        // The region check reports back through a callback, and the animation is posted to the
        // main thread before the map is touched.
        mapLoader.checkMapRegionInstalledAtPosition(pos) { success, _ ->
            if (!success) {
                ThreadUtils.runOnMainThread {
                    mapFragment.animateToPosition(pos, DEFAULT_ZOOM_OUT_AREA_DURATION_MS, 0.0, true)
                }
            }
        }
    }

    /**
     * May be called before the map exists; the candidate is kept so that onMapReady can draw it
     * later.
     */
    fun setRouteCandidate(routeCandidate: IRouteImportCandidate) {
        this.routeCandidate = routeCandidate
        showRoute()
    }

    companion object {
        /**
         * 3,000,000 ms is 3,000 seconds, used both as the zoom-out animation length and as the
         * threshold checked in loadMapForBounds.
         */
        private const val DEFAULT_ZOOM_OUT_AREA_DURATION_MS = 3_000_000L
    }
}
