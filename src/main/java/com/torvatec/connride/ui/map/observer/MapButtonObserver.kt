/*
 * Turns map-tab button events into map actions, and fades the map controls overlay in and out as
 * the search result list appears or disappears. Both reactions are registered when the object is
 * built, with the map tab fragment as lifecycle owner. Button handling goes through the fragment's
 * map fragment and does nothing while that is null. The camera, analytics and launch helpers all
 * read the map fragment and view model again on each call rather than caching them.
 */
package com.torvatec.connride.ui.map.observer

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.cradle.CradleHolder
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.ui.map.MapTabFragmentV2
import com.torvatec.connride.ui.map.MapTabFragmentV2ViewModel
import com.torvatec.connride.ui.map.search.SearchViewModel
import kotlin.math.min
import kotlin.math.roundToInt
import org.koin.core.parameter.parametersOf
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

class MapButtonObserver(
    private val mapTabFragment: MapTabFragmentV2,
    private val viewModel: MapTabFragmentV2ViewModel,
    searchViewModel: SearchViewModel
) :  KoinComponent{

    /**
     * Helper class to observe button clicks and map events which influence the layout.
     */
    init {
        // Observation is tied to the map tab fragment's lifecycle, so callbacks only arrive while
        // that owner is active.
        viewModel.mapButtonEvents.observe(mapTabFragment, Observer(this::handleButton))
        // The controls are shown exactly when the search result list is hidden, and hidden when it
        // is shown.
        searchViewModel.isSearchResultListVisible.observeWith(
            mapTabFragment
        ) { visible -> animateLayoutVisibility(!visible) }
    }

    private fun handleButton(type: MapTabFragmentV2ViewModel.MapButtonType?) {
        getMapFragment()?.let { fragment ->
            if (fragment.isMapLocked) {
                // Buttons act only while the map reports it is locked; otherwise every button
                // event, including a null type, is ignored.
                when (type) {
                    MapTabFragmentV2ViewModel.MapButtonType.CENTER_ME -> {
                        centerMapOn(LocationInfo.getCurrentPosition())
                    }

                    MapTabFragmentV2ViewModel.MapButtonType.CENTER_BIKE -> {
                        centerOnBike()
                    }

                    MapTabFragmentV2ViewModel.MapButtonType.HEAD_NORTH -> {
                        getMapFragment()?.setCameraState(null, false, null, null, null, null, 0.0, true)
                    }

                    MapTabFragmentV2ViewModel.MapButtonType.MONA -> {
                        startMona()
                    }

                    MapTabFragmentV2ViewModel.MapButtonType.REPEAT_SEARCH -> {
                        // Repeat search sends the radius computed below, which is null when the
                        // map fragment or display metrics are unavailable.
                        viewModel.searchViewModel.searchWithRadius(getScaleRadiusPixels())
                    }

                    MapTabFragmentV2ViewModel.MapButtonType.CRADLE -> {
                        startCradle()
                    }

                    else -> {
                    }
                }
            }
        }
    }

    private fun animateLayoutVisibility(visible: Boolean) {
        getOverlayLayout()?.let { layout ->
            if (visible) {
                // The view is made visible before the fade-in starts so the alpha change can be
                // seen.
                layout.visibility = View.VISIBLE
                layout.animate().alpha(1f)
            } else {
                // The view becomes GONE only after the fade-out ends, so it doesn't vanish
                // mid-animation.
                layout.animate().alpha(0f).withEndAction { layout.visibility = View.GONE }
            }
        }
    }

    private fun centerOnBike() {
        val bikePosition = viewModel.bikePosition.value
        // A null or invalid bike position means no centering and no analytics event.
        if (bikePosition?.isValid == true) {
            centerMapOn(bikePosition)
            val trip = distanceToBike(bikePosition)
            // When the user's own location is unknown, the tracked distance is -1.
            AnalyticsMessage.trackBikePositionRequested(trip.roundToInt())
        }
    }

    /**
     * Null or invalid positions are ignored rather than moving the camera.
     */
    private fun centerMapOn(pos: GeoPosition?) {
        if (pos != null && pos.isValid) {
            getMapFragment()?.centerOnWithScale(pos, true, MapFragment.CenterScale.DEFAULT)
        }
    }

    private fun getOverlayLayout(): LinearLayout? {
        return mapTabFragment.mapControlsLayout
    }

    private fun distanceToBike(bikePosition: GeoPosition): Double {
        val location = viewModel.location.value
        // Returns -1.0 instead of a distance when either position is invalid.
        return if (location?.isValid == true && bikePosition.isValid) bikePosition.distanceTo(
            location
        ) else -1.0
    }

    private fun getMapFragment() = mapTabFragment.mapFragment

    private fun getScaleRadiusPixels(): Int? {

        // Returns null if there is no map fragment. The value multiplied into the radius is the
        // map fragment's transitionDuration.
        val scaleInMeters = getMapFragment()?.transitionDuration ?: return null

        val context = getMapFragment()?.context
        val displayMetrics = context?.resources?.displayMetrics ?: return null

        // inch to meters
        val radiusPixels = min(
            displayMetrics.widthPixels / displayMetrics.xdpi,
            displayMetrics.heightPixels / displayMetrics.ydpi
        ) * 0.0254 * scaleInMeters * 0.5
        // Example: 1080x2160 px at 400 dpi gives min(2.7, 5.4) = 2.7 in, which is 0.06858 m; with
        // a value of 1000 that is 68.58, and halving it gives 34.
        return radiusPixels.roundToInt()
    }

    private fun startCradle() {
        // Does nothing when the CRADLE feature is off or the map fragment has no context.
        if (Features.isFeatureEnabled(FeatureId.CRADLE)) {
            MapButtonLogger.logger.fine("starting C-Mode due to connect button click on main map")
            getMapFragment()?.context?.let {
                CradleHolder.CradleFacade.instance.launchCradleActivity(
                    it,
                    enforceNavigation = true
                )
            }
        }
    }

    private fun startMona() {
        if (Features.isFeatureEnabled(FeatureId.MONA)) {
            MapButtonLogger.logger.fine("starting MonaLauncherActivity due to connect button click on main map")
            // The analytics trigger is set before the launch so the started screen sees MAP as its
            // origin.
            AnalyticsContext.startTrigger = AnalyticsContext.MapProjectionStartTrigger.MAP
            // The intent comes from Koin by name, with true as its parameter; requireContext below
            // throws if the fragment is detached.
            val mapOnboardWidget: Intent = get("MonaLauncherActivity") { parametersOf(true) }
            mapTabFragment.requireContext().startActivity(mapOnboardWidget)
        }
    }
}
