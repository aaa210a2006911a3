/*
 * Models a selectable text menu item. createMenuItem builds a fresh SelectableTextItem and hands
 * it to fillSelectableItem, which first lets the text base fill in text, subtext and common
 * properties, then copies the enabled flag and icon. Subclasses reuse fillSelectableItem to add
 * their own fields on top. onSelected runs the optional listener, which Menu.onItemSelected calls
 * for plain selectable items.
 */
package com.torvatec.connride.engine.icc.rhmi.item

import WelviTix.ActionIconType
import WelviTix.MenuItem
import WelviTix.SelectableTextItem
import android.content.res.Resources
import androidx.annotation.StringRes

import com.torvatec.connride.engine.icc.rhmi.RHMIApp

/**
 * A base model for a menu items of type [SelectableTextItem].
 */
open class SelectableTextItemModel
constructor(
    text: String? = "",
    @StringRes textResId: Int = Resources.ID_NULL,
    subText: String? = "",
    @StringRes subTextResId: Int = Resources.ID_NULL,
    separator: Boolean = false,
    /**
     * Whether the menu item is enabled.
     */
    var enabled: Boolean = true,
    /**
     * The icon of the menu item.
     */
    var actionIcon: ActionIconType? = null,
    private var selectedListener: (() -> Unit)? = null
): BaseTextItemModel(text, textResId, subText, subTextResId, separator) {

    override fun createMenuItem(app: RHMIApp): MenuItem =
            fillSelectableItem(app, SelectableTextItem())

    protected fun fillSelectableItem(app: RHMIApp, item: SelectableTextItem): SelectableTextItem {
        super.fillTextItem(app, item)
        item.enabled = enabled
        // A null actionIcon leaves the item's icon field untouched instead of writing null into
        // it.
        actionIcon?.let { item.actionIcon = it }
        return item
    }

    fun onSelected() {
        // When no listener was given, selecting the item has no effect.
        selectedListener?.invoke()
    }

    override fun toString(): String = "[uuid=$menuId, text=$text, enabled=$enabled]"
}
