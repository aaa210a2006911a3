/*
 * Provides a shared parent for entries that open a target menu, such as the alert and info popup
 * items. It adds nothing of its own and passes every argument by name to SubMenuItemModel. Its
 * protected constructor means only subclasses can create one.
 */
package com.torvatec.connride.engine.icc.rhmi.item

import WelviTix.ActionIconType

import com.torvatec.connride.engine.icc.rhmi.menu.Menu

@Suppress("unused")
open class MenuTargetItem protected constructor(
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
                targetMenu = targetMenu)
