/*
 * Watches the map tab's view model and the navigation map loader to decide when a download-maps
 * button and menu should appear. Map-center changes and loader region callbacks both lead to
 * checkForDownloadableMaps. It asks the loader for regions at that position, splits them into
 * installed and not-installed-or-failed lists, and passes them to setRegions. setRegions stores
 * both lists and may open the download menu once. It fades the button in or out only when the
 * presence of downloadable regions changes. Button events and start-position events open the menu
 * directly.
 */
package com.torvatec.connride.ui.map.observer

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.MapLoadListeners
import com.torvatec.connride.navigation.component.MapLoader
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.navigation.util.MapRegionUtils
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.ui.map.MapTabFragmentV2
import com.torvatec.connride.ui.map.MapTabFragmentV2ViewModel
import com.torvatec.connride.ui.map.menu.MapDownloadMenuFragment
import com.torvatec.connride.ui.map.panel.PeekNoNavigationMode
import com.torvatec.connride.utils.ViewAnimationUtil
import com.torvatec.connride.utils.extensions.navigation.whenNavigationInitialized
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * All registration happens in init, so building an instance is enough to wire it to the tab
 * fragment and the view model.
 */
class DownloadableMapsObserver(
    private val mapTabFragment: MapTabFragmentV2,
    val viewModel: MapTabFragmentV2ViewModel) {

    /**
     * One shared listener instance, so the object removed in onDestroy is the same one that was
     * added.
     */
    private val loaderListener = MapLoaderListener()

    init {
        viewModel.mapCenter.observeWith(mapTabFragment) { geoPosition -> checkForDownloadableMaps(geoPosition) }
        viewModel.mapButtonEvents.observeWith(mapTabFragment) { button ->
            if (button == MapTabFragmentV2ViewModel.MapButtonType.DOWNLOAD_MAPS) {
                showDownloadMenu()
            }
        }
        viewModel.startPosition.observeWith(mapTabFragment) { position ->
            if (position != GeoPosition.INVALID) {
                showPositionDownloadMenu(position)
            }
        }
        val navigationManager = NavigationManager.getInstance()
        // The listener is added only after navigation is initialized, and only if a mapLoader
        // exists at that time.
        navigationManager.whenNavigationInitialized {
            it.mapLoader?.addListener(loaderListener)
        }

        mapTabFragment.lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun onCreate() {
                val navManager = NavigationManager.getInstance()
                navManager.whenNavigationInitialized {
                    it.mapLoader?.addListener(loaderListener)
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                NavigationManager.getInstance().mapLoader?.removeListener(loaderListener)
            }
        })
    }

    /**
     * Null means there is no lookup result yet or the lookup was skipped, which differs from an
     * empty list of regions.
     */
    private var downloadableRegions: List<MapRegion>? = null

    private fun checkForDownloadableMaps(geoPosition: GeoPosition?) {
        // Null, invalid or zero coordinates are ignored and leave the stored lists and the overlay
        // untouched.
        if (geoPosition == null || !geoPosition.isValid || geoPosition.isZeroCoordinate) {
            return
        }
        // In this panel mode the button is hidden, but the stored lists are kept, so the next
        // setRegions still compares against them.
        if (viewModel.mapPanel.value is PeekNoNavigationMode) {
            if (!downloadableRegions.isNullOrEmpty()) {
                setOverlayVisible(false)
            }
            return
        }

        // The lookup runs only when transitionDuration is below 5000000. With no map fragment the
        // elvis gives Long.MAX_VALUE, so a duration of 6000000 or a missing fragment both clear
        // the regions.
        if (5000000L
                > (findMapFragment()?.transitionDuration ?: Long.MAX_VALUE)) {
            viewModel.viewModelScope.launch {
                // Turns the loader callback into a suspension. The isActive check avoids resuming
                // a continuation that was already cancelled.
                val result = suspendCancellableCoroutine<List<MapRegion>?> { continuation ->
                    NavigationManager.getInstance().mapLoader?.getMapRegionsAtPosition(geoPosition, null) { result ->
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    }
                }
                // A null result from the loader changes nothing.
                if (result != null) {
                    val installedMaps = MapRegionUtils.sortByName(
                            MapRegionUtils.filterRegions(result, MapRegionUtils.InstalledFilter()).toList())

                    val downloadableMaps = MapRegionUtils.sortByName(
                            MapRegionUtils.filterRegions(result, MapRegionUtils.NotInstalledOrFailedFilter()).toList())
                    // The duration is checked again because it may have changed while the lookup
                    // was pending.
                    if (5000000L
                            > (findMapFragment()?.transitionDuration ?: Long.MAX_VALUE)) {
                        setRegions(downloadableMaps, installedMaps)
                    } else {
                        setRegions(null, null)
                    }
                }
            }
        } else {
            setRegions(null, null)
        }
    }

    /**
     * Opens the menu automatically at most once per observer, and only when nothing at the
     * position is installed. menuShown is set only on success, so a refused attempt is retried on
     * the next update.
     */
    private fun updateMenuShown() {
        if (!menuShown) {
            if (installedRegions.isNullOrEmpty()) {
                if (showDownloadMenu()) {
                    menuShown = true
                }
            }
        }
    }

    private var menuShown = false
    private var installedRegions: List<MapRegion>? = null

    private fun findMapFragment(): MapFragment? {
        return mapTabFragment.mapFragment
    }

    /**
     * For example, going from null to [A] turns the button on, but a later [B] animates nothing
     * because the flag stays true.
     */
    private fun setRegions(downloadable: List<MapRegion>?, installed: List<MapRegion>?) {
        val hasDownloadables = downloadable?.isNotEmpty() == true
        val hasDownloadablesPreviously = downloadableRegions?.isNotEmpty() == true

        downloadableRegions = downloadable
        installedRegions = installed

        updateMenuShown()
        if (hasDownloadables != hasDownloadablesPreviously) {
            // The overlay update runs on the UI thread. It is skipped if the fragment or its
            // activity is gone.
            findMapFragment()?.activity?.runOnUiThread {
                setOverlayVisible(hasDownloadables)
            }
        }
    }

    private fun setOverlayVisible(visible: Boolean) {
        if (visible) {
            viewModel.zoomLevel.setOrPostValue(View.VISIBLE)
            ViewAnimationUtil.fadeIn(
                mapTabFragment.binding.mapButtons.downloadMapsButton, null)
        } else {
            ViewAnimationUtil.fadeOut(
                mapTabFragment.binding.mapButtons.downloadMapsButton) {
                    // GONE is set only after the fade-out finishes.
                    viewModel.zoomLevel.setOrPostValue(View.GONE)
                }
        }
    }

    /**
     * Returns true only when the menu was actually shown. That needs a locked map, an active tab,
     * known non-empty regions and a RESUMED lifecycle.
     */
    private fun showDownloadMenu(): Boolean {
        val mapFragment = findMapFragment() ?: return false
        if (mapFragment.isMapLocked
                && mapTabFragment.isMapTabActive
                && downloadableRegions != null
                && mapTabFragment.lifecycle.currentState == Lifecycle.State.RESUMED) {

            val regions = downloadableRegions!!
            if (regions.isEmpty()) return false

            MapDownloadMenuFragment.newInstance(regions, mapTabFragment)
                .showInParentTab()
            return true
        }
        return false
    }

    private fun showPositionDownloadMenu(position: GeoPosition) {
        val mapFragment = findMapFragment() ?: return
        if (mapFragment.isMapLocked
                && mapTabFragment.isMapTabActive) {

            MapDownloadMenuFragment.newInstance(position, mapTabFragment)
                    .showInParentTab()
            viewModel.startPosition.setValue(GeoPosition.INVALID)
        }
    }

    private inner class MapLoaderListener : MapLoadListeners {

        /**
         * Any change to regions rechecks the current map center, so install state changes update
         * the button.
         */
        override fun onMapRegionsChanged(mapLoader: MapLoader) {
            checkForDownloadableMaps(viewModel.mapCenter.value)
        }

        override fun onMapRegionChanged(mapLoader: MapLoader, mapRegion: MapRegion) {
            checkForDownloadableMaps(viewModel.mapCenter.value)
        }
    }
}
