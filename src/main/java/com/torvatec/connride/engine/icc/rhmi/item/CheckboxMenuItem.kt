/*
 * Describes a checkbox menu entry that keeps a checked flag and mirrors it into the action icon.
 * Checked shows ActionIconType_Off and unchecked shows ActionIconType_On, both at construction and
 * on every isChecked assignment. The built CheckboxItem gets the selectable fields plus the flag.
 * Toggling is not automatic: the selection handler must set isChecked and then call
 * notifyCheckedChanged.
 */
package com.torvatec.connride.engine.icc.rhmi.item

import WelviTix.ActionIconType
import WelviTix.CheckboxItem
import WelviTix.MenuItem
import WelviTix.SelectableTextItem

import com.torvatec.connride.engine.icc.rhmi.RHMIApp

/**
 * The parent receives a null selectedListener. Changes are reported through checkedChangedListener
 * instead.
 */
@Suppress("unused")
open class CheckboxMenuItem(
        text: String? = "",
        textResId: Int = 0,
        subText: String? = "",
        subTextResId: Int = 0,
        separator: Boolean = false,
        enabled: Boolean = true,
        checked: Boolean = false,
        checkedChangedListener: ((Boolean) -> Unit)? = null) :
        SelectableTextItemModel(
                text = text,
                textResId = textResId,
                subText = subText,
                subTextResId = subTextResId,
                separator = separator,
                enabled = enabled,
                actionIcon = if (checked) ActionIconType.ActionIconType_Off else ActionIconType.ActionIconType_On,
                selectedListener = null) {

    private var checkedChangedListener = checkedChangedListener

    var isChecked = checked
        set(value) {
            field = value
            // This keeps the icon in step with the flag. For example, setting true switches the
            // icon to ActionIconType_Off.
            actionIcon = if (value) ActionIconType.ActionIconType_Off else ActionIconType.ActionIconType_On
        }

    override fun createMenuItem(app: RHMIApp): MenuItem {
        return CheckboxItem().also { fillCheckboxItem(app, it) }
    }

    protected fun fillCheckboxItem(app: RHMIApp, item: CheckboxItem): SelectableTextItem {
        fillSelectableItem(app, item)
        // The flag is written after fillSelectableItem, onto the same object that is returned.
        item.checked = isChecked
        return item
    }

    override fun toString(): String {
        return "[uuid=$menuId, text=$text, enabled=$enabled, checked=$isChecked]"
    }

    /**
     * This only invokes the listener. It does not change isChecked, so callers must set it
     * themselves.
     */
    fun notifyCheckedChanged(selected: Boolean) {
        checkedChangedListener?.invoke(selected)
    }
}
