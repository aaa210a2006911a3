/*
 * Lists places from a LiveData that subclasses supply, keeping only places with coordinates and
 * showing a no-entries row when none remain. Each entry opens the shared place details menu, after
 * the chosen place is tagged with this menu's location source and handed to that menu. refresh
 * subscribes to the places once the base refresh has run.
 */
package com.torvatec.connride.engine.icc.rhmi.navigation.destination

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.torvatec.connride.StringIds
import com.torvatec.connride.engine.icc.rhmi.item.BaseItem
import com.torvatec.connride.engine.icc.rhmi.item.NonSelectableMenuItem
import com.torvatec.connride.engine.icc.rhmi.item.SubMenuItemModel
import com.torvatec.connride.engine.icc.rhmi.menu.Menu
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.utils.extensions.database.getDisplayName

internal open class PlacesMenu protected constructor(navigationApp: NavigationApp,
                                                     titleId: Int,
                                                     private val locationSource: AnalyticsContext.LocationSource
) : Menu(navigationApp, titleResId = titleId) {

    private val placeholderItem = NonSelectableMenuItem(textResId = StringIds.noEntries)
    private val placeDetailsMenu = navigationApp.placeDetailsMenu

    /**
     * Subclasses must override this, because the base getter throws and refresh reads it.
     */
    open val places: LiveData<List<Place>>
        get() = throw NullPointerException()

    @Synchronized
    private fun refreshList(list: List<Place>) {
        val items = mutableListOf<BaseItem>()
        if (list.isNotEmpty()) {
            list.forEach { item -> items.add(SubMenuItemModel(text = item.getDisplayName(), selectedListener = { selectPlace(item) }, targetMenu = placeDetailsMenu)) }
        } else {
            items.add(placeholderItem)
        }
        setItems(items, true)
    }

    /**
     * Sets the source on the Place object itself, and the details menu later copies it into the
     * analytics context when guidance starts.
     */
    private fun selectPlace(item: Place) {
        item.apply {
            locationSource = this@PlacesMenu.locationSource
        }
        placeDetailsMenu.setPlace(item)
    }

    /**
     * One observer: a second refresh while the app runs adds none, and the app's stop (its
     * lifecycle destroyed) removes it, so the next start's refresh adds it again.
     */
    private val placesObserver = Observer<List<Place>> { places ->
        val mappedPlaces = mutableListOf<Place>()
        // Example: three places, one of them without coordinates, give two entries. If none has
        // coordinates, only the placeholder shows.
        places.forEach { place -> if (place.hasCoordinates()) mappedPlaces.add(place) }
        refreshList(mappedPlaces)
    }

    override fun refresh() {
        super.refresh()
        places.observe(app.lifecycleOwner, placesObserver)
    }
}
