/*
 * Describes a radio button menu entry with a selected flag mirrored into the action icon: selected
 * has no icon, and unselected shows ActionIconType_Ok. The flag affects only this item. Making the
 * selection exclusive is left to RadioButtonGroup.selectItem, and addItems fills in the group
 * reference.
 */
package com.torvatec.connride.engine.icc.rhmi.item

import WelviTix.ActionIconType
import WelviTix.MenuItem
import WelviTix.RadioButtonItem
import WelviTix.SelectableTextItem

import com.torvatec.connride.engine.icc.rhmi.RHMIApp

open class RadioButtonMenuItem(
        text: String? = "",
        textResId: Int = 0,
        subText: String? = "",
        subTextResId: Int = 0,
        separator: Boolean = false,
        enabled: Boolean = true,
        selected: Boolean = false,
        selectedListener: (() -> Unit)? = null) :
        SelectableTextItemModel(
                text = text,
                textResId = textResId,
                subText = subText,
                subTextResId = subTextResId,
                separator = separator,
                enabled = enabled,
                actionIcon =
                if (selected) null
                else ActionIconType.ActionIconType_Ok,
                selectedListener = selectedListener) {

    /**
     * Null until a RadioButtonGroup adds this item.
     */
    internal var group : RadioButtonGroup? = null

    var isSelected = selected
        set(selected) {
            field = selected
            // The setter updates the icon on every assignment, so the icon never lags the flag.
            actionIcon = if (field) null
            else ActionIconType.ActionIconType_Ok
        }

    override fun createMenuItem(app: RHMIApp): MenuItem {
        return RadioButtonItem().also { fillRadioButtonItem(app, it) }
    }

    /**
     * The selected flag is written after the selectable fields, onto the same object that is
     * returned.
     */
    protected fun fillRadioButtonItem(app: RHMIApp, item: RadioButtonItem): SelectableTextItem {
        fillSelectableItem(app, item)
        item.selected = isSelected
        return item
    }

    override fun toString(): String {
        return "[uuid=$menuId, text=$text, enabled=$enabled, selected=$isSelected]"
    }
}
