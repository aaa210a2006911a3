/*
 * Offers three ways into point-of-interest search: along the route, at the current location and at
 * the destination. All three lead to one shared category menu, each with its own title and
 * location type. updateItems rebuilds the list from location validity, and updateLocationState
 * enables the route and destination entries only while navigation is active. refresh() builds the
 * items, then registers a navigation event listener and a location-validity observer, which call
 * back into these methods to keep the entries current.
 */
package com.torvatec.connride.engine.icc.rhmi.navigation.destination

import androidx.lifecycle.Observer
import com.torvatec.connride.StringResources
import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.engine.icc.rhmi.item.AlertPopupItem
import com.torvatec.connride.engine.icc.rhmi.item.BaseItem
import com.torvatec.connride.engine.icc.rhmi.item.SubMenuItemModel
import com.torvatec.connride.engine.icc.rhmi.menu.Menu
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.navigation.NavigationInfo
import com.torvatec.connride.event.events.poi.PoiLocationType

open class PoiMenu(private val navigationApp: NavigationApp, titleResId: Int = StringResources.poiMenuTitle)
    : Menu(navigationApp, titleResId = titleResId) {

    /**
     * Created with the destination title, which each open method overwrites before loading.
     */
    private val categoryMenu = PoiCategoriesMenu(navigationApp, StringResources.poiAtDestinationTitle)

    private val atCurrentLocationMenuItem = SubMenuItemModel(textResId = StringResources.poiAtCurrentLocation, selectedListener = { openCurrentLocation() }, targetMenu = categoryMenu)
    private val atDestinationMenuItem = SubMenuItemModel(textResId = StringResources.poiAtDestination, selectedListener = { openDestination() }, targetMenu = categoryMenu)
    private val alongTheRouteMenuItem = SubMenuItemModel(textResId = StringResources.poiAlongTheRoute, selectedListener = { openAlongTheRoute() }, targetMenu = categoryMenu)
    /**
     * Takes the current-location entry's place when the location repository reports no valid
     * location, and uses the same text.
     */
    private val noLocationItem = AlertPopupItem(textResId = StringResources.poiAtCurrentLocation,
            targetMenu = navigationApp.poiItem
    )

    private val eventListener = object : EventBus.EventListener {
        override fun onEvent(event: Event) {
            // Rerouted updates are ignored; any other navigation update re-checks whether the
            // route and destination entries should be enabled and redraws them.
            if (event.type == EventType.EVENT_TYPE_NAVIGATION_UPDATED && !NavigationInfo.isRerouted(event)) {
                updateLocationState(true)
            }
        }

        override fun getEventTypes() = mutableListOf(EventType.EVENT_TYPE_NAVIGATION_UPDATED)
    }

    private val locationRepository: LocationInfoRepository = navigationApp.locationInfoRepository
    /**
     * One observer: a second refresh while the app runs adds none, and the app's stop (its
     * lifecycle destroyed) removes it, so the next start's refresh adds it again.
     */
    private val validityObserver = Observer<Boolean> { updateItems(refresh = true) }

    @Synchronized
    private fun updateItems(refresh: Boolean) {
        val items = mutableListOf<BaseItem>()
        // The order is fixed: along the route, then current location or the no-location alert,
        // then destination.
        items.add(alongTheRouteMenuItem);
        if (!locationRepository.isValid()) {
            items.add(noLocationItem)
        }
        else {
            items.add(atCurrentLocationMenuItem)
        }
        items.add(atDestinationMenuItem)
        // Called without refresh because setItems on the next line carries the new enabled state.
        updateLocationState(false)
        setItems(items, refresh)
    }

    private fun openAlongTheRoute() {
        categoryMenu.titleResId = StringResources.poiAlongTheRouteTitle
        categoryMenu.setLocationTypeAndRefresh(PoiLocationType.LOCATION_TYPE_ALONG_ROUTE)
    }

    private fun openCurrentLocation() {
        categoryMenu.titleResId = StringResources.poiAtCurrentLocationTitle
        categoryMenu.setLocationTypeAndRefresh(PoiLocationType.LOCATION_TYPE_CURRENT_LOCATION)
    }

    private fun openDestination() {
        categoryMenu.titleResId = StringResources.poiAtDestinationTitle
        categoryMenu.setLocationTypeAndRefresh(PoiLocationType.LOCATION_TYPE_DESTINATION)
    }

    @Synchronized
    private fun updateLocationState(refresh: Boolean) {
        val enabled = NavigationInfo.hasCurrent()
        // Both entries are always set together, so checking one tells whether either changed;
        // nothing is redrawn when the state already matches.
        if (alongTheRouteMenuItem.enabled != enabled) {
            alongTheRouteMenuItem.enabled = enabled
            atDestinationMenuItem.enabled = enabled
            if (refresh) {
                updateItem(alongTheRouteMenuItem, atDestinationMenuItem)
            }
        }
    }

    override fun refresh() {
        updateItems(refresh = false)
        super.refresh()

        EventBus.instance.register(eventListener)
        locationRepository.validityLiveData.observe(navigationApp.lifecycleOwner, validityObserver)
    }

    override fun onShow() {
        EventBus.instance.unregister(eventListener)
        super.onShow()
    }
}
