package com.torvatec.connride.engine.icc.rhmi.navigation.guidance

import WelviTix.ActionIconType
import com.torvatec.connride.R
import com.torvatec.connride.StringResources
import com.torvatec.connride.engine.icc.rhmi.item.CancelMenuItem
import com.torvatec.connride.engine.icc.rhmi.menu.Menu
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.engine.navigation.NavigationEngine

/**
 * The active route guidance in the navigation app on the bike's display: the main menu enables its
 * entry only while a route is guided, and the rider can stop the guidance here.
 */
class ActiveRouteGuidanceMenu(navigationApp: NavigationApp) :
    Menu(navigationApp, titleResId = StringResources.active_route_guidance) {

    private val stopGuidanceItem = CancelMenuItem(
        textResId = R.string.icc_stop_guidance,
        actionIcon = ActionIconType.ActionIconType_Cancel,
        selectedListener = { NavigationEngine.getInstance().stopNavigation() }
    )

    override fun refresh() {
        setItems(listOf(stopGuidanceItem))
        super.refresh()
    }
}
