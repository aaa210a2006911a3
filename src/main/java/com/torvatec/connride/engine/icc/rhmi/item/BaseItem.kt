/*
 * Root model for menu items. Each item is identified by its MenuUuid, and createMenuItem turns the
 * model into a MenuItem carrying that id and the separator flag. Here equality and hashing use
 * only the uuid, and itemsChanged builds on that equality.
 */
package com.torvatec.connride.engine.icc.rhmi.item

import WelviTix.MenuItem

import com.torvatec.connride.engine.icc.rhmi.RHMIApp
import com.torvatec.connride.engine.icc.rhmi.menu.MenuUuid

open class BaseItem protected constructor(

        val menuId: MenuUuid = MenuUuid(),

        separator: Boolean = false) {

    var separator: Boolean = separator
        set(value) { field = value }

    /**
     * Subclass builders call this so each produced item carries the uuid bytes and separator. It
     * returns the same object it was given.
     */
    protected fun applyCommonProperties(item: MenuItem): MenuItem {
        item.menuItemId = menuId.toBytes()
        item.separator = separator
        return item
    }

    open fun createMenuItem(app: RHMIApp): MenuItem {
        val item = MenuItem()
        applyCommonProperties(item)
        return item
    }

    override fun equals(other: Any?): Boolean = other is BaseItem && other.menuId == menuId

    override fun hashCode(): Int = menuId.hashCode()

    override fun toString(): String {
        return "[uuid=$menuId]"
    }

    companion object {

        // Plain item that is identified only by its uuid.
        private class DefaultItem(uuid: MenuUuid): BaseItem(uuid)

        fun createItem(uuid: MenuUuid): BaseItem {
            return DefaultItem(uuid)
        }

        /**
         * Returns true on a size mismatch without looking at elements. Order matters: [a, b]
         * against [b, a] counts as changed even though the same items are present.
         */
        fun itemsChanged(items1: List<BaseItem>, items2: List<BaseItem>): Boolean {
            if (items1.size != items2.size) {
                return true
            }

            for (index in 0 until items1.size) {
                if (items1[index] != items2[index]) {
                    return true
                }
            }

            return false
        }
    }
}
