/*
 * Builds the guidance choices shown for one place: adding it as a waypoint, and starting a new
 * guidance either directly or through a confirmation menu that first cancels the running one.
 * showPlace stores the place and rebuilds the item list. refresh also rebuilds the list, then
 * subscribes to the guiding state, the guiding-active flag and location validity; their observers
 * keep the list and the stored guiding state current. The item listeners read the stored place and
 * guiding state later, so showPlace must run before any item is selected.
 */
package com.torvatec.connride.engine.icc.rhmi.navigation.destination

import WelviTix.ActionIconType
import androidx.lifecycle.Observer
import com.torvatec.connride.StringIds
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.domain.navigation.RoutePlanningUtils
import com.torvatec.connride.engine.icc.rhmi.item.AlertPopupItem
import com.torvatec.connride.engine.icc.rhmi.item.BaseItem
import com.torvatec.connride.engine.icc.rhmi.item.InfoPopupItem
import com.torvatec.connride.engine.icc.rhmi.item.SelectableTextItemModel
import com.torvatec.connride.engine.icc.rhmi.menu.Menu
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.event.events.navigation.NavigationInfo
import com.torvatec.connride.navigation.component.Guiding
import com.torvatec.connride.persistence.room.entity.Place
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

internal class EditGuidanceMenu(private val navigationApp: NavigationApp) : Menu(navigationApp, titleResId = StringIds.editGuidanceTitle), KoinComponent {
    private val guidingRepositoryLazy = inject<GuidingRepository>()
    private val guidingRepository by guidingRepositoryLazy
    private val calculateRouteWithWaypointMenu = CalculateRouteWithWaypointMenu(navigationApp)
    /**
     * The confirmation menu calls back into startGuidance, so both ways of starting guidance use
     * the place stored by showPlace.
     */
    private val cancelActiveRouteGuidanceAndStartMenu = CancelActiveRouteGuidanceAndStartMenu(navigationApp) { startGuidance() }

    private val addWaypointItem = InfoPopupItem(textResId = StringIds.addAsWaypoint,
                                                selectedListener = { calculateRouteWithWaypointMenu.addWaypoint(place,
                                                                                                      guidingState,
                                                                                                      RoutePlanningUtils.InsertionMethod.DefaultInsertion) },
                                                targetMenu = calculateRouteWithWaypointMenu)
    private val noRouteItem = AlertPopupItem(textResId = StringIds.addAsWaypoint, targetMenu = navigationApp.poiItem)
    private val startGuidanceItem = SelectableTextItemModel(textResId = StringIds.startNewGuidance,
                                                            actionIcon = ActionIconType.ActionIconType_StartRouteGuidance,
                                                            selectedListener = { startGuidance() })
    private val cancelGuidanceItem = InfoPopupItem(textResId = StringIds.startNewGuidance,
                                                   actionIcon = ActionIconType.ActionIconType_StartRouteGuidance,
                                                   targetMenu = cancelActiveRouteGuidanceAndStartMenu)
    private val noRouteHintItem = AlertPopupItem(textResId = StringIds.startNewGuidance, targetMenu = navigationApp.poiItem)

    private lateinit var place: Place
    /**
     * Latest value delivered by guidingStateLiveData; stays null until that LiveData emits.
     */
    private var guidingState: Guiding.GuidingState? = null
    /**
     * One observer each: a second refresh while the app runs adds none, and the app's stop (its
     * lifecycle destroyed) removes them, so the next start's refresh adds them again.
     */
    private val guidingStateObserver = Observer<Guiding.GuidingState?> { guidingState = it }
    private val guidingActiveObserver = Observer<Boolean> { applyItems(true, it) }
    private val validityObserver = Observer<Boolean> { refreshItems(true) }

    /**
     * Cancels any route calculation the waypoint menu started, then sets up navigation from the
     * current position to the stored place. AnalyticsContext is filled first, so the new route
     * event carries this place's location source.
     */
    private fun startGuidance() {
        calculateRouteWithWaypointMenu.cancelCalculation()
        val navigationTarget = NavigationInfo(LocationInfo.getCurrentPosition(), place)
        AnalyticsContext.apply {
            locationSource = place.locationSource
            origin = "ICC"
            waypointEventData = AnalyticsContext.WaypointEventData(AnalyticsContext.WaypointEventType.NEW_ROUTE,
                                                                   place.locationSource,
                                                                   AnalyticsContext.TriggerDevice.ICC,
                                                                   2,
                                                                   AnalyticsMessage.WaypointType.DESTINATION)
        }
        NavigationEngine.getInstance().setupNavigation(navigationTarget, true)
    }

    /**
     * Reads the guiding-active flag directly, so that LiveData must already hold a value, or the
     * !! throws a NullPointerException.
     */
    private fun refreshItems(
        observe: Boolean
    ) = applyItems(observe, guidingRepository.isGuidingActiveLiveData.value!!)

    /**
     * Example: a valid location while guiding runs gives [addWaypointItem enabled,
     * cancelGuidanceItem]. An invalid location while guiding is stopped gives [noRouteItem
     * disabled, noRouteHintItem]. Adding a waypoint is enabled only while guidance runs.
     */
    private fun applyItems(observe: Boolean, isGuidingRunning: Boolean) {
        val items = mutableListOf<BaseItem>()
        if (navigationApp.locationInfoRepository.isValid()) {
            items.add(addWaypointItem)
            if (isGuidingRunning) {
                items.add(cancelGuidanceItem)
            } else {
                items.add(startGuidanceItem)
            }
            addWaypointItem.enabled = isGuidingRunning
        } else {
            items.add(noRouteItem)
            items.add(noRouteHintItem)
            noRouteItem.enabled = isGuidingRunning
        }
        setItems(items, observe)
    }

    fun showPlace(place: Place) {
        this.place = place
        refreshItems(true)
    }

    /**
     * Builds the list once before the base refresh, then subscribes. LiveData hands a held value
     * to a newly added observer once the lifecycle owner is started, so the list may be rebuilt
     * again right away.
     */
    override fun refresh() {
        refreshItems(false)
        super.refresh()
        guidingRepository.guidingStateLiveData.observe(navigationApp.lifecycleOwner, guidingStateObserver)
        guidingRepository.isGuidingActiveLiveData.observe(navigationApp.lifecycleOwner, guidingActiveObserver)
        navigationApp.locationInfoRepository.validityLiveData.observe(navigationApp.lifecycleOwner, validityObserver)
    }
}
