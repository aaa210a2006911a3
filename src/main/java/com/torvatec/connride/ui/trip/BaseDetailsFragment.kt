/*
 * Ties a detail screen's map to its bottom-sheet view model and turns a chosen track into a
 * planned route. The map callbacks set a day scheme with a manual camera. They also register
 * observers and a camera listener; bounds changes call updateMapState, which refreshes the
 * missing-maps and update flags in viewModel. Route requests pass through
 * calculateRouteAndShowMapTab. When the rider is off the route, it suspends on a dialog, reshapes
 * the options for the chosen choice and re-enters. Otherwise it resets planning, calculates, and
 * switches to the map tab on the main thread. Subclasses must assign viewModel before
 * onViewCreated, because updateMapState reads it there.
 */
package com.torvatec.connride.ui.trip

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.torvatec.connride.DimenIds
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.StringResources
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.domain.map.PlaceHighlightUseCase
import com.torvatec.connride.domain.navigation.RoutePlanningUseCase
import com.torvatec.connride.domain.navigation.RoutePlanningUtils
import com.torvatec.connride.domain.navigation.TrackSource
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.GeoBounds
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.view.MapEventAdapter
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.navigation.view.locationAtCenterPosition
import com.torvatec.connride.persistence.settings.IMapSettings
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.ui.viewmodel.NavigationSettingsViewModel
import com.torvatec.connride.utils.StyleUtil
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.koin.android.ext.android.inject

/**
 * Parent fragment for screens with a map and a bottom sheet.
 * This provides common handling of the map, like including missing maps info, or
 * calculating a new route.
 */
abstract class BaseDetailsFragment<T : BaseDetailsViewModel<*>> : TabChildToolbarFragment(),
    MapFragment.MapLifecycleListener, BaseDetailsViewModel.DetailsState {

    /**
     * The details bottom sheet viewModel.
     */
    protected lateinit var viewModel: T

    /**
     * The map fragment of this view, might be null.
     */
    protected var mapFragment: MapFragment? = null

    /**
     * Map settings.
     */
    protected val mapSettings: IMapSettings by inject()

    protected val navigationSettingsViewModel: NavigationSettingsViewModel by inject()

    /**
     * Route planning use case used for calculating a route.
     */
    protected val routePlanningUseCase: RoutePlanningUseCase by inject()

    /**
     * Handles highlighted places.
     */
    protected val placeHighlightUseCase: PlaceHighlightUseCase by inject()

    /**
     * Ignores the emitted value and rereads the locale from mapSettings. It only reaches the map
     * while isMapLocked holds, so changes arriving at other times are not applied.
     */
    private val settingsObserver = Observer<Boolean> {
        mapFragment?.takeIf { it.isMapLocked }?.let {
            it.setLocale(mapSettings.mapLocale())
        }
    }

    private val trafficObserver = Observer<Boolean> { trafficEnabled ->
        mapFragment?.takeIf { it.isMapLocked }?.let {
            it.setShowCompass(trafficEnabled)
        }
    }

    /**
     * Every change of the visible bounds, whether user-driven or not, re-runs updateMapState. The
     * listener is added in onMapReady and removed in onMapDestroyed.
     */
    private val mapCameraListener: MapEventAdapter = object : MapEventAdapter() {
        override fun onVisibleBoundsChanged(bounds: GeoBounds, isUserInteraction: Boolean) {
            updateMapState()
        }
    }

    override fun getStatusBarColor(): StyleUtil.StatusBarColor {
        return StyleUtil.StatusBarColor.LIGHT
    }

    /**
     * Both observers are bound to this fragment as lifecycle owner, so LiveData drops them when
     * the fragment is destroyed without an explicit removal.
     */
    override fun onMapCreated(mapFragment: MapFragment) {
        mapFragment.mapScheme = MapFragment.MapScheme.MAP_SCHEME_DAY
        mapFragment.cameraMode = MapFragment.CameraMode.MANUAL
        // disable auto-zoom
        mapFragment.setAutoZoom(false)

        // Observe if locale of the map changes, in this case we have to tell the map.
        mapSettings.mapLocaleSetting().observe(this, settingsObserver)

        // This second observer is registered only when the view model allows the traffic overlay.
        if (viewModel.allowTrafficOverlay) {
            navigationSettingsViewModel.autoRecalculateSetting.observe(this, trafficObserver)
        }
    }

    /**
     * Passes the view model's use case, so the menu works on the same missing-maps state that the
     * sheet shows.
     */
    override fun navigateToMapSettings() {
        MissingMapsMenuFragment.show(this, viewModel.missingMapsUseCase)
    }

    override fun onMapReady(mapFragment: MapFragment) {
        mapFragment.addMapEventListener(mapCameraListener)
    }

    /**
     * The off-route check decides between asking the user and calculating right away. With
     * onSaveTrack true, the dialog offers only two of its three choices.
     */
    protected suspend fun calculateRouteAndShowMapTab(trackOptions: RouteCalculationOptions, onSaveTrack: Boolean = false) {
        val position = LocationInfo.currentPosition()
        when (RoutePlanningUtils.isOffRoute(trackOptions, position)) {
            true -> chooseRouteToTrack(trackOptions, position, onSaveTrack)
            false -> startRouteCalculation(trackOptions, onSaveTrack)
        }
    }

    /**
     * Resets earlier planning and clears highlights before calculating, so an old route or
     * highlighted place does not carry into the new result. userPosition is only given for the
     * direct-to-route case of sources other than saved or waypoint-imported tracks.
     */
    private suspend fun startRouteCalculation(trackOptions: RouteCalculationOptions, onSaveTrack: Boolean, userPosition: GeoPosition? = null) {
        routePlanningUseCase.reset()
        placeHighlightUseCase.clearHighlight()
        routePlanningUseCase.calculateRoute(trackOptions, getRoutePlanningState(), onSaveTrack, userPosition)

        // The navigation and tab changes touch views, so they run on the main dispatcher after the
        // calculation call returns. The fragment pops back and the map tab becomes enabled.
        withContext(CoroutineDispatchers.main()) {
            navigateBack()
            tabContainer?.setTabEnabled(TabFragmentContainer.TabPage.TAB_PAGE_MAP_V2, true)
        }
    }

    private suspend fun chooseRouteToTrack(trackOptions: RouteCalculationOptions, currentPosition: GeoPosition, onSaveTrack: Boolean) {
        // Without an attached context no dialog can be shown, so the request ends here with no
        // route calculated.
        val context = context ?: return
        // Suspends until one of the dialog buttons calls onDismiss, turning the button callback
        // into a return value.
        val chooseRouteTypeOption = suspendCoroutine<RouteToTrackType> { continuation ->
            showChooseRouteToTrackDialog(context, onSaveTrack, { routeToTrackType -> continuation.resume(routeToTrackType) })
        }
        AnalyticsContext.origin = "App"
        // For saved tracks and tracks imported as waypoints, a new option set leading from the
        // current position onto the route goes back through calculateRouteAndShowMapTab, and so
        // through the off-route check again. Other sources keep their options and only hand the
        // position to the calculation.
        when (chooseRouteTypeOption) {
            RouteToTrackType.DIRECTLY_TO_ROUTE -> when (getRoutePlanningState()) {
                is TrackSource.Saved, is TrackSource.ImportedAsWaypoints -> {
                    val pointsList = RoutePlanningUtils.createOptionsFromPositionOntoRoute(trackOptions, currentPosition)
                    calculateRouteAndShowMapTab(pointsList, onSaveTrack)
                }
                else -> {
                    startRouteCalculation(trackOptions, onSaveTrack, currentPosition)
                }
            }
            // Prepends the current position as start, then re-enters the off-route check with the
            // extended options.
            RouteToTrackType.TO_ROUTE_START -> {
                val pointsList = RoutePlanningUtils.addLocationAsStart(trackOptions, currentPosition)
                calculateRouteAndShowMapTab(pointsList, onSaveTrack)
            }
            // onSaveTrack is passed as false. The dialog only offers this choice when
            // isOnSaveTrack is false, so the value matches.
            RouteToTrackType.FROM_ROUTE_START -> {
                startRouteCalculation(trackOptions, false)
            }
        }
    }

    private fun showChooseRouteToTrackDialog(context: Context, isOnSaveTrack: Boolean, onDismiss: (RouteToTrackType) -> Unit) {
        PopupDialogFragment().apply {
            setMessage(context.getString(StringResources.ROUTE_TO_TRACK_OPTIONS_ALERT_HEADER))
            // The bullet text and the buttons follow the same order. take(2) drops the last bullet
            // when saving, matching the third button that is left out below.
            addText(
                sequenceOf(
                    StringResources.ROUTE_TO_TRACK_BULLET_TO_ROUTE_START,
                    StringResources.ROUTE_TO_TRACK_BULLET_TO_ROUTE_DIRECTLY,
                    StringResources.ROUTE_TO_TRACK_BULLET_FROM_ROUTE_START
                )
                    .take(if (isOnSaveTrack) 2 else 3) // on save track, the last option is not offered
                    .map { context.getString(it) }.map(::SpannableString).onEach(::applyBulletStyle)
                    .joinTo(SpannableStringBuilder(), separator = "\n"),
                Gravity.START
            )
            // Each button resumes the waiting coroutine in chooseRouteToTrack with its own type
            // through onDismiss.
            addSeparator()
            addIconButton(ContextCompat.getDrawable(context, DrawableRes.ic_route_to_start), context.getString(StringResources.ROUTE_TO_TRACK_ORIGIN_TO_ROUTE_START), { onDismiss(RouteToTrackType.TO_ROUTE_START) })
            addSeparator()
            addIconButton(ContextCompat.getDrawable(context, DrawableRes.ic_route_directly), context.getString(StringResources.ROUTE_TO_TRACK_ORIGIN_TO_ROUTE_DIRECTLY), { onDismiss(RouteToTrackType.DIRECTLY_TO_ROUTE) })
            if (!isOnSaveTrack) {
                addSeparator()
                addIconButton(ContextCompat.getDrawable(context, DrawableRes.ic_route_from_start), context.getString(StringResources.ROUTE_TO_TRACK_ORIGIN_FROM_ROUTE_START), { onDismiss(RouteToTrackType.FROM_ROUTE_START) })
            }
        }.showInActivity(context)
    }
    
    /**
     * Without a map the missing-maps hint is shown. With a map it is shown for any zoom level
     * except exactly 0.0. The update flag is set to true in both cases.
     */
    protected open fun updateMapState() {
        if (mapFragment == null) {
            viewModel.setMissingMapsVisible(true)
        } else {
            viewModel.setMissingMapsVisible(mapFragment!!.zoomLevel != 0.0)
        }

        viewModel.setUpdateAvailableVisible(true)
    }

    /**
     * Track source being planned, or null. startRouteCalculation hands it to the use case, and
     * chooseRouteToTrack branches on its type.
     */
    abstract fun getRoutePlanningState(): TrackSource?

    override fun onMapDestroyed(mapFragment: MapFragment) {
        // The refresh runs while mapCameraListener is still registered, then the listener is
        // detached from the map going away.
        updateMapState()
        mapFragment.removeMapEventListener(mapCameraListener)
    }

    /**
     * Adjust the map padding controlled by the bottom sheet, so that the actual content like the location pulse
     * is always visible.
     * @param bottomSheet The view containing the layout bar of the bottom sheet.
     */
    protected fun adjustMapPaddingForBottomSheet(bottomSheet: View) {
        // The dimension lookups below need a context; without one the padding stays unchanged.
        val context = context
        if (context == null) {
            return
        }
        mapFragment?.takeIf { it.isMapLocked }?.let { fragment ->
            val view = fragment.view ?: return
            // One array is reused for both window positions; index 1 holds the y coordinate.
            val locationPointerLocation = IntArray(2)
            view.getLocationInWindow(locationPointerLocation)
            val locationPointerY = locationPointerLocation[1] + view.measuredHeight
            bottomSheet.getLocationInWindow(locationPointerLocation)
            val bottomSheetY = locationPointerLocation[1]
            // Height of the map area covered by the sheet: the map's bottom in the window minus
            // the sheet's top, floored at 0. For example, a map at y=0 with height 800 and a sheet
            // top at 600 gives 200; a sheet below the map gives 0.
            val bottomSheetHeight = Math.max(0, locationPointerY - bottomSheetY)
            val mapMarginInPixels =
                context.resources.getDimensionPixelSize(DimenIds.map_margin) + context.resources.getDimensionPixelSize(
                    DimenIds.map_margin_additional
                )
            // Captured before the padding changes, so the map can be re-centred on the same
            // location afterwards.
            var center = fragment.locationAtCenterPosition

            val locationPointerSize =
                context.resources.getDimensionPixelSize(DimenIds.location_pointer_size)
            // Full padding is used only if two margins plus the pointer fit across the width, and
            // two margins plus the covered height and pointer fit down the height. For example,
            // margin 24, pointer 40, covered 100 and a 300 by 400 view give 88 < 300 and 188 <
            // 400, so the padding is 24, 24, 24, 124.
            if (mapMarginInPixels * 2 + locationPointerSize < view.width && mapMarginInPixels * 2 + bottomSheetHeight + locationPointerSize < view.height) {
                fragment.setPadding(
                    mapMarginInPixels,
                    mapMarginInPixels,
                    mapMarginInPixels,
                    mapMarginInPixels + bottomSheetHeight
                )
            } else {
                // Half of the larger overshoot is taken off every side. With the same values and a
                // view height of 150, the overshoots are -212 and 38, so 19 is removed (integer
                // division), giving 5, 5, 5, 105.
                val maxSizeOverflow = Math.max(
                    mapMarginInPixels * 2 + locationPointerSize - view.width,
                    mapMarginInPixels * 2 + bottomSheetHeight + locationPointerSize - view.height
                ) / 2
                fragment.setPadding(
                    mapMarginInPixels - maxSizeOverflow,
                    mapMarginInPixels - maxSizeOverflow,
                    mapMarginInPixels - maxSizeOverflow,
                    mapMarginInPixels + bottomSheetHeight - maxSizeOverflow
                )
            }
            // Re-centres on the captured location so that the new padded viewport keeps showing
            // it.
            fragment.centerOn(center)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the sheet flags from the current map state before the subclass hook below runs.
        updateMapState()
        onMapEngineInitialized()
    }

    /**
     * Creates the screen's map fragment; the screens wait there for the navigation engine, which
     * the map needs.
     */
    protected open fun onMapEngineInitialized() = Unit

    /**
     * Choices offered by the route-to-track dialog, each matched to a branch in
     * chooseRouteToTrack.
     */
    private enum class RouteToTrackType {
        DIRECTLY_TO_ROUTE,
        TO_ROUTE_START,
        // Ignore the user position and just route from the start
        FROM_ROUTE_START
    }

}

/** Shows the whole text as one bullet point. */
private fun applyBulletStyle(text: SpannableString) =
    text.setSpan(android.text.style.BulletSpan(), 0, text.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
