/*
 * Describes a selectable menu entry built as a CancelItem. Every argument is passed by name to
 * SelectableTextItemModel, so with defaults it has empty text, is enabled, and has no icon and no
 * listener.
 */
package com.torvatec.connride.engine.icc.rhmi.item

import WelviTix.ActionIconType
import WelviTix.CancelItem
import WelviTix.MenuItem

import com.torvatec.connride.engine.icc.rhmi.RHMIApp

@Suppress("unused")
open class CancelMenuItem(
        text: String? = "",
        textResId: Int = 0,
        subText: String? = "",
        subTextResId: Int = 0,
        separator: Boolean = false,
        enabled: Boolean = true,
        actionIcon: ActionIconType? = null,
        selectedListener: (() -> Unit)? = null) :
        SelectableTextItemModel(
                text = text,
                textResId = textResId,
                subText = subText,
                subTextResId = subTextResId,
                separator = separator,
                enabled = enabled,
                actionIcon = actionIcon,
                selectedListener = selectedListener) {

    /**
     * Only the created type differs from the parent. Filling is left to fillSelectableItem.
     */
    override fun createMenuItem(app: RHMIApp): MenuItem {
        return CancelItem().also { fillSelectableItem(app, it) }
    }
}
