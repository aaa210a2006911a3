/*
 * Describes a menu entry that opens a target menu and is built as an InfoPopupSubMenuItem. Text,
 * state and target handling all come from MenuTargetItem.
 */
package com.torvatec.connride.engine.icc.rhmi.item

import WelviTix.ActionIconType
import WelviTix.InfoPopupSubMenuItem
import WelviTix.MenuItem

import com.torvatec.connride.engine.icc.rhmi.RHMIApp
import com.torvatec.connride.engine.icc.rhmi.menu.Menu

@Suppress("unused")
open class InfoPopupItem(
        text: String? = "",
        textResId: Int = 0,

        subText: String? = "",
        subTextResId: Int = 0,

        separator: Boolean = false,
        enabled: Boolean = true,
        actionIcon: ActionIconType? = null,
        selectedListener: (() -> Unit)? = null,
        targetMenu: Menu) :
        MenuTargetItem(text, textResId, subText, subTextResId,
                separator,
                enabled, actionIcon, selectedListener, targetMenu) {

    /**
     * The new object is filled through fillSubMenuItem before it is returned.
     */
    override fun createMenuItem(app: RHMIApp): MenuItem {
        return InfoPopupSubMenuItem().also { fillSubMenuItem(app, it) }
    }
}
