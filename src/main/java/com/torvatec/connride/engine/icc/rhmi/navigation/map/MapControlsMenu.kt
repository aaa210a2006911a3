/*
 * Builds the map controls menu from two fixed item lists and puts the zoom pair ahead of the four
 * preview entries only while the developer setting is on. Selecting an item sends its IccMapAction
 * through IccMapControlMessage. An EventBus listener is registered on refresh and removed when the
 * menu is shown, and while registered it rebuilds the list whenever an ICC map menu change event
 * is posted.
 */
package com.torvatec.connride.engine.icc.rhmi.navigation.map

import com.torvatec.connride.R
import com.torvatec.connride.StringResources
import com.torvatec.connride.engine.icc.rhmi.item.SelectableTextItemModel
import com.torvatec.connride.engine.icc.rhmi.menu.Menu
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.IccMapControlMessage
import com.torvatec.connride.event.events.IccMapControlMessage.IccMapAction
import com.torvatec.connride.persistence.settings.DeveloperSettings

/**
 * The map controls of the navigation app on the bike's display: each entry sends its
 * [IccMapAction] to the map on the phone (the lock screen's map follows it). The zoom entries show
 * only with the developer setting "show map zoom controls on ICC".
 */
class MapControlsMenu(navigationApp: NavigationApp) :
    Menu(navigationApp, titleResId = StringResources.map_controls) {

    /**
     * Every entry is made by this shared factory, and each listener captures its own action, so an
     * item sends only that action.
     */
    private fun item(textResId: Int, action: IccMapAction) =
        SelectableTextItemModel(textResId = textResId, selectedListener = { IccMapControlMessage.send(action) })

    private val zoomItems = listOf(
        item(R.string.icc_map_zoom_in, IccMapAction.ZOOM_IN),
        item(R.string.icc_map_zoom_out, IccMapAction.ZOOM_OUT)
    )

    private val previewItems = listOf(
        item(R.string.icc_map_preview_route, IccMapAction.MAP_PREVIEW_ROUTE),
        item(R.string.icc_map_preview_next_maneuver, IccMapAction.MAP_PREVIEW_NEXT_MANEUVER),
        item(R.string.icc_map_preview_next_waypoint, IccMapAction.MAP_PREVIEW_NEXT_WAYPOINT),
        item(R.string.icc_map_preview_none, IccMapAction.MAP_PREVIEW_NONE)
    )

    private val eventListener = object : EventBus.EventListener {
        override fun getEventTypes() = mutableListOf(EventType.EVENT_TYPE_ICC_MAP_MENU_CHANGED)

        // The bus delivers this on the main loop by default, and the menu is rebuilt with refresh
        // set because no base refresh follows here.
        override fun onEvent(event: Event) = rebuildMenu(true)
    }

    private fun rebuildMenu(refresh: Boolean) {
        // With the setting on, the menu has six entries (zoom in, zoom out, then the previews);
        // with it off, it has four.
        setItems(if (DeveloperSettings.isShowMapZoomControlsOnIcc()) zoomItems + previewItems else previewItems, refresh)
    }

    override fun refresh() {
        rebuildMenu(false)
        super.refresh()
        // Registering again adds nothing, because the bus adds a listener only when it is not
        // already in its list.
        EventBus.getInstance().register(eventListener)
    }

    override fun onShow() {
        super.onShow()
        EventBus.getInstance().unregister(eventListener)
    }
}
