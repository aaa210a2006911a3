/*
 * Models a menu item that opens another menu. Filling goes up the chain: the text fields first,
 * then the selectable fields, then this class's own field. Each level calls the one above before
 * adding its own data. On top of that, the item stores the target menu's id so that selecting it
 * can lead to that menu.
 */
package com.torvatec.connride.engine.icc.rhmi.item

import WelviTix.ActionIconType
import WelviTix.MenuItem
import WelviTix.SubMenuItem
import android.content.res.Resources
import androidx.annotation.StringRes

import com.torvatec.connride.engine.icc.rhmi.RHMIApp
import com.torvatec.connride.engine.icc.rhmi.menu.Menu

/**
 * A model for a menu item of type [SubMenuItem].
 */
open class SubMenuItemModel(
    text: String? = "",
    @StringRes textResId: Int = Resources.ID_NULL,
    subText: String? = "",
    @StringRes subTextResId: Int = Resources.ID_NULL,
    separator: Boolean = false,
    enabled: Boolean = true,
    actionIcon: ActionIconType? = null,
    selectedListener: (() -> Unit)? = null,
    /**
     * A menu that is displayed when a menu item is selected.
     */
    val targetMenu: Menu
): SelectableTextItemModel(text, textResId, subText, subTextResId, separator, enabled, actionIcon, selectedListener) {

    override fun createMenuItem(app: RHMIApp): MenuItem =
            fillSubMenuItem(app, SubMenuItem())

    protected fun fillSubMenuItem(app: RHMIApp, item: SubMenuItem): SubMenuItem {
        super.fillSelectableItem(app, item)
        // toBytes gives 16 bytes, most significant bits first, which matches the order
        // MenuUuid.fromBytes reads back.
        item.refMenuId = targetMenu.uuid.toBytes()
        return item
    }

    override fun toString(): String = "[uuid=$menuId, text=$text, enabled=$enabled, subMenu=${targetMenu.uuid}]"

    fun getSubMenu(): Menu = targetMenu
}
