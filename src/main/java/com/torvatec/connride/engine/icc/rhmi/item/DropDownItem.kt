/*
 * Describes a sub-menu entry built as a DropDownSubMenuItem. It extends SubMenuItemModel directly
 * and has no default arguments, so every field, including targetMenu, must be supplied.
 */
package com.torvatec.connride.engine.icc.rhmi.item

import WelviTix.ActionIconType
import WelviTix.DropDownSubMenuItem
import WelviTix.MenuItem

import com.torvatec.connride.engine.icc.rhmi.RHMIApp
import com.torvatec.connride.engine.icc.rhmi.menu.Menu

@Suppress("unused")
open class DropDownItem(
        text: String?,
        textResId: Int,
        subText: String?,
        subTextResId: Int,
        separator: Boolean,
        enabled: Boolean,
        actionIcon: ActionIconType?,
        selectedListener: (() -> Unit)?,
        targetMenu: Menu) :
        SubMenuItemModel(
                text = text,
                textResId = textResId,
                subText = subText,
                subTextResId = subTextResId,
                separator = separator,
                enabled = enabled,
                actionIcon = actionIcon,
                selectedListener = selectedListener,
                targetMenu = targetMenu) {

    /**
     * fillSubMenuItem writes the inherited sub-menu fields into the drop-down object before it is
     * returned.
     */
    override fun createMenuItem(app: RHMIApp): MenuItem {
        return DropDownSubMenuItem().also { fillSubMenuItem(app, it) }
    }
}
