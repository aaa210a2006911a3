/*
 * Collects menu entries through a DSL started with Menu.create. Each addCheckbox or addRadioGroup
 * call runs its nested builder, builds the entry and appends it in call order. showEnabledItems
 * later pushes only entries whose isEnabled is true to the menu. runAppStartedCallbacks starts
 * each entry's deferred LiveData observers.
 */
package com.torvatec.connride.engine.icc.rhmi.builder

import com.torvatec.connride.engine.icc.rhmi.item.BaseItem
import com.torvatec.connride.engine.icc.rhmi.menu.Menu

class MenuBuilder(private val menu: Menu) {

    private val items = mutableListOf<MenuItemEntry>()

    /**
     * Filtering happens on every call, so flipping isEnabled on a returned entry takes effect only
     * on the next call.
     */
    fun showEnabledItems(refresh: Boolean = false) {
        val menuItems = items.filter { it.isEnabled }.map { it.menuItem }
        menu.setItems(menuItems, refresh)
    }

    fun runAppStartedCallbacks() {
        // Entries without a hook are skipped.
        items.mapNotNull { it.onAppStarted }.forEach { it.invoke() }
    }

    fun addCheckbox(init: CheckboxItemBuilder.() -> Unit): MenuItemEntry {
        return with(CheckboxItemBuilder(menu)) {
            init.invoke(this)
            build().apply {
                items.add(this)
            }
        }
    }

    fun <T> addRadioGroup(init: RadioGroupBuilder<T>.() -> Unit): MenuItemEntry {
        return with(RadioGroupBuilder<T>(menu)) {
            init.invoke(this)
            build().apply {
                items.add(this)
            }
        }
    }

    companion object {
        fun Menu.create(init: MenuBuilder.() -> Unit): MenuBuilder {
            return with(MenuBuilder(this)) {
                init.invoke(this)
                this
            }
        }
    }

    class MenuItemEntry(val menuItem: BaseItem, val onAppStarted: (() -> Unit)?, var isEnabled: Boolean = true)
}
