/*
 * Shows a one-off notice whose title comes either from a string resource id or from a ready text,
 * followed by a non-selectable spacer line and an OK item.
 */
package com.torvatec.connride.engine.icc.rhmi.navigation.notice

import WelviTix.ActionIconType

import com.torvatec.connride.StringResources
import com.torvatec.connride.engine.icc.rhmi.item.NonSelectableMenuItem
import com.torvatec.connride.engine.icc.rhmi.item.SelectableTextItemModel
import com.torvatec.connride.engine.icc.rhmi.menu.Menu
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp

class InfoMenu(navigationApp: NavigationApp, stringResourceId: Int = 0, title: String = "") : Menu(navigationApp, titleResId = stringResourceId, title = title) {

    /**
     * A new list of items is built on every refresh and set before the base refresh runs.
     */
    override fun refresh() {
        setItems(
                items = listOf(
                        NonSelectableMenuItem(""),
                        SelectableTextItemModel(textResId = StringResources.infoOk, actionIcon = ActionIconType.ActionIconType_Ok)
                )
        )

        super.refresh()
    }
}
