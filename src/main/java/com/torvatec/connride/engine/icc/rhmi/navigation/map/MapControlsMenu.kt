package com.torvatec.connride.engine.icc.rhmi.navigation.map

import com.torvatec.connride.R
import com.torvatec.connride.StringResources
import com.torvatec.connride.engine.icc.rhmi.item.SelectableTextItemModel
import com.torvatec.connride.engine.icc.rhmi.menu.Menu
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.event.events.IccMapControlMessage
import com.torvatec.connride.event.events.IccMapControlMessage.IccMapAction

/**
 * The map controls of the navigation app on the bike's display: each entry sends its
 * [IccMapAction] to the map on the phone (the lock screen's map follows it).
 */
class MapControlsMenu(navigationApp: NavigationApp) :
    Menu(navigationApp, titleResId = StringResources.map_controls) {

    private val items = listOf(
        R.string.icc_map_zoom_in to IccMapAction.ZOOM_IN,
        R.string.icc_map_zoom_out to IccMapAction.ZOOM_OUT,
        R.string.icc_map_preview_route to IccMapAction.MAP_PREVIEW_ROUTE,
        R.string.icc_map_preview_next_maneuver to IccMapAction.MAP_PREVIEW_NEXT_MANEUVER,
        R.string.icc_map_preview_next_waypoint to IccMapAction.MAP_PREVIEW_NEXT_WAYPOINT,
        R.string.icc_map_preview_none to IccMapAction.MAP_PREVIEW_NONE
    ).map { (textResId, action) ->
        SelectableTextItemModel(textResId = textResId, selectedListener = { IccMapControlMessage.send(action) })
    }

    override fun refresh() {
        setItems(items)
        super.refresh()
    }
}
