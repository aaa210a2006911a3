/*
 * Shows one place as a list whose first row is a single guidance action and whose other rows are
 * the place's display lines, or a no-entries row when no place is set. applyItems picks that
 * action from app activity, location validity, map data loading and the current navigation, then
 * swaps it in for any earlier action. setPlace builds the whole list and passes the place to the
 * edit menu. Navigation updates from the event bus and three LiveData sources call
 * refreshRouteItems, which re-evaluates only the top row on a copy of the current items.
 */
package com.torvatec.connride.engine.icc.rhmi.navigation.destination

import WelviTix.ActionIconType
import androidx.lifecycle.Observer
import com.torvatec.connride.StringIds
import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.data.MapInfoSource
import com.torvatec.connride.engine.icc.rhmi.item.AlertPopupItem
import com.torvatec.connride.engine.icc.rhmi.item.BaseItem
import com.torvatec.connride.engine.icc.rhmi.item.InfoPopupItem
import com.torvatec.connride.engine.icc.rhmi.item.NonSelectableMenuItem
import com.torvatec.connride.engine.icc.rhmi.item.SelectableTextItemModel
import com.torvatec.connride.engine.icc.rhmi.item.SubMenuItemModel
import com.torvatec.connride.engine.icc.rhmi.menu.Menu
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.event.events.navigation.NavigationInfo
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.utils.extensions.database.getDisplayLines

open class PlaceDetailsMenu(private val navigationApp: NavigationApp) : Menu(navigationApp, titleResId = StringIds.placeDetailsTitle) {

    /**
     * Confirms cancelling the active guidance and then calls startGuidanceFromPlace.
     */
    private val cancelGuidanceAndStartMenu = CancelActiveRouteGuidanceAndStartMenu(navigationApp) { startGuidanceFromPlace() }
    private val editGuidanceMenu = EditGuidanceMenu(navigationApp)

    private val placeholderItem = NonSelectableMenuItem(textResId = StringIds.noEntries)
    private val startGuidanceItem = SelectableTextItemModel(textResId = StringIds.startGuidance,
                                                            enabled = true,
                                                            actionIcon = ActionIconType.ActionIconType_StartRouteGuidance,
                                                            selectedListener = { startGuidanceFromPlace() })
    private val cancelGuidanceItem = InfoPopupItem(textResId = StringIds.startGuidance,
                                                   enabled = true,
                                                   actionIcon = ActionIconType.ActionIconType_StartRouteGuidance,
                                                   targetMenu = cancelGuidanceAndStartMenu)
    private val editGuidanceItem = SubMenuItemModel(textResId = StringIds.editGuidance,
                                                    targetMenu = editGuidanceMenu)
    /**
     * These three alert items are shown instead of a guidance action when a precondition fails,
     * and each leads to the matching navigation app item.
     */
    private val mainItem =
            AlertPopupItem(textResId = StringIds.startGuidance, actionIcon = ActionIconType.ActionIconType_StartRouteGuidance, targetMenu = navigationApp.mainItem)
    private val routeItem =
            AlertPopupItem(textResId = StringIds.startGuidance, actionIcon = ActionIconType.ActionIconType_StartRouteGuidance, targetMenu = navigationApp.routeItem)
    private val poiItem =
            AlertPopupItem(textResId = StringIds.startGuidance, actionIcon = ActionIconType.ActionIconType_StartRouteGuidance, targetMenu = navigationApp.poiItem)

    private var place: Place? = null

    /**
     * Does nothing while no place is set. Otherwise it routes from the current position to the
     * place, filling the analytics context first.
     */
    private fun startGuidanceFromPlace() {
        place?.let {
            val navigationTarget = NavigationInfo(LocationInfo.getCurrentPosition(), it)
            AnalyticsContext.apply {
                locationSource = it.locationSource
                origin = "ICC"
                waypointEventData = AnalyticsContext.WaypointEventData(AnalyticsContext.WaypointEventType.NEW_ROUTE,
                                                                       it.locationSource,
                                                                       AnalyticsContext.TriggerDevice.ICC,
                                                                       2,
                                                                       AnalyticsMessage.WaypointType.DESTINATION)
            }
            NavigationEngine.getInstance().setupNavigation(navigationTarget, true)
        }
    }

    /**
     * Works on a copy of the current items, so the display lines stay and only the guidance row
     * changes.
     */
    private fun refreshRouteItems() {
        applyItems(getItems().toMutableList(), true)
    }

    // Replaces the guidance related item at the top of the list with the one matching the current state
    @Synchronized
    private fun applyItems(items: MutableList<BaseItem>, observe: Boolean) {

        // The checks run in order and the first match wins. An inactive app gives routeItem, an
        // invalid location gives poiItem, and unloaded map info gives mainItem. With a current
        // navigation, a track gives cancelGuidanceItem and no track gives editGuidanceItem.
        // Otherwise the row is startGuidanceItem.
        val newItems = mutableListOf<BaseItem>()
        if (!locationInfoRepository.isAppActive()) {
            newItems.add(routeItem)
        } else if (!locationInfoRepository.isValid()) {
            newItems.add(poiItem)
        } else if (!mapInfoSource.isInfoLoaded) {
            newItems.add(mainItem)
        } else if (NavigationInfo.hasCurrent()) {
            if (NavigationInfo.getCurrent().hasTrack()) {
                newItems.add(cancelGuidanceItem)
            } else {
                newItems.add(editGuidanceItem)
            }
        } else {
            newItems.add(startGuidanceItem)
        }

        // All six guidance items are removed before the new one is inserted at index 0, so the
        // list keeps one guidance row. Example: [startGuidanceItem, line A, line B] becomes
        // [cancelGuidanceItem, line A, line B] once the navigation has a track.
        if (items != newItems) {
            items.remove(startGuidanceItem)
            items.remove(editGuidanceItem)
            items.remove(cancelGuidanceItem)
            items.remove(mainItem)
            items.remove(routeItem)
            items.remove(poiItem)
            newItems.forEachIndexed { index, position -> items.add(index, position) }
            // With observe false the list is only filled, and the caller publishes it, as setPlace
            // does.
            if (observe) {
                setItems(items, observe)
            }
        }
    }

    /**
     * Example: a null place gives [guidance row, placeholderItem]; a place gives the guidance row
     * followed by one row per display line.
     */
    open fun setPlace(place: Place?, observe: Boolean = true) {
        this.place = place
        val newItems = mutableListOf<BaseItem>()
        // Fills the empty list with just the guidance row, without publishing it.
        applyItems(newItems, false)
        place?.let {
            // The edit menu receives only non-null places.
            editGuidanceMenu.showPlace(it)
            it.getDisplayLines(false).forEach { newItems.add(NonSelectableMenuItem(it)) }
        } ?: newItems.add(placeholderItem)
        setItems(newItems, observe)
    }

    private val mapInfoSource: MapInfoSource = navigationApp.navigationRepository
    private val locationInfoRepository: LocationInfoRepository = navigationApp.locationInfoRepository

    /**
     * One observer for the three sources: a second refresh while the app runs adds none, and the
     * app's stop (its lifecycle destroyed) removes it, so the next start's refresh adds it again.
     */
    private val routeItemsObserver = Observer<Boolean> { refreshRouteItems() }

    /**
     * Clears the place before the base refresh, then registers for navigation updates and for the
     * three sources that affect the guidance row.
     */
    override fun refresh() {
        setPlace(null, false)
        super.refresh()
        EventBus.instance.register(eventListener)
        mapInfoSource.infoAvailableLiveData.observe(navigationApp.lifecycleOwner, routeItemsObserver)
        locationInfoRepository.validityLiveData.observe(navigationApp.lifecycleOwner, routeItemsObserver)
        locationInfoRepository.appActiveLiveData.observe(navigationApp.lifecycleOwner, routeItemsObserver)
    }

    /**
     * Drops the navigation update listener registered in refresh. After this, only the three
     * LiveData sources refresh the guidance row.
     */
    override fun onShow() {
        EventBus.instance.unregister(eventListener)
        super.onShow()
    }

    private val eventListener = object : EventBus.EventListener {

        override fun isLocked(): Boolean = false

        override fun getSubscribedEvents(): List<EventType> = mutableListOf(EventType.EVENT_TYPE_NAVIGATION_UPDATED)

        override fun onEvent(event: Event) {
            when (event.type) {
                EventType.EVENT_TYPE_NAVIGATION_UPDATED -> {
                    // Rerouted updates are ignored; every other navigation update re-evaluates the
                    // guidance row.
                    if (!NavigationInfo.isRerouted(event)) {
                        refreshRouteItems()
                    }
                }
                else                                    -> {
                }
            }
        }
    }
}
