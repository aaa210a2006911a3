/*
 * Builds the Destination menu of the bike's navigation app from three fixed submenu entries: two
 * CollectionMenus fed by the PlaceDao's favourite and last-destination LiveData, and a PoiMenu.
 * The entries and their target menus are built once, together with the menu, and refresh() only
 * sets the same three items again before the base refresh.
 */
package com.torvatec.connride.engine.icc.rhmi.navigation.destination

import androidx.lifecycle.LiveData
import com.torvatec.connride.StringResources
import com.torvatec.connride.engine.icc.rhmi.item.SubMenuItemModel
import com.torvatec.connride.engine.icc.rhmi.menu.Menu
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.persistence.room.dao.PlaceDao
import com.torvatec.connride.persistence.room.entity.Place
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * The destinations of the navigation app on the bike's display: the rider's favourites, the last
 * destinations and the POI search, each in its own menu.
 */
class DestinationMenu(navigationApp: NavigationApp) :
    Menu(navigationApp, titleResId = StringResources.destination), KoinComponent {

    /**
     * This must stay above the item fields, because Kotlin runs property initializers in
     * declaration order and the two collection items read placeDao while they are built.
     */
    private val placeDao: PlaceDao = get()

    private val favoritesItem = SubMenuItemModel(
        textResId = StringResources.favoritesTitle,
        targetMenu = CollectionMenu(navigationApp, StringResources.favoritesTitle,
            AnalyticsContext.LocationSource.FAVORITE, placeDao.observeFavorites())
    )

    private val lastDestinationsItem = SubMenuItemModel(
        textResId = StringResources.lastDestinationsTitle,
        targetMenu = CollectionMenu(navigationApp, StringResources.lastDestinationsTitle,
            AnalyticsContext.LocationSource.DESTINATION, placeDao.observeLastDestinations())
    )

    private val poiItem = SubMenuItemModel(
        textResId = StringResources.poiMenuTitle,
        targetMenu = PoiMenu(navigationApp)
    )

    /**
     * The items are set before the base refresh is called, so that the base refresh works on the
     * current list, in the order favourites, last destinations, POI.
     */
    override fun refresh() {
        setItems(listOf(favoritesItem, lastDestinationsItem, poiItem))
        super.refresh()
    }

    /** The places of one of the rider's collections. */
    private class CollectionMenu(
        navigationApp: NavigationApp,
        titleId: Int,
        locationSource: AnalyticsContext.LocationSource,
        override val places: LiveData<List<Place>>
    ) : PlacesMenu(navigationApp, titleId, locationSource)
}
