/*
 * Builds a drop-down group of radio items tied to values of type T. Items are added in display
 * order, and each non-null value is recorded in two maps. These maps turn a selected menu item
 * back into its value and a LiveData value into the item to select. build() captures the listener
 * set so far. Its onAppStarted hook selects the item matching each new value and shows that item's
 * text as the sub-text.
 */
package com.torvatec.connride.engine.icc.rhmi.builder

import androidx.lifecycle.LiveData
import com.torvatec.connride.engine.icc.rhmi.builder.MenuBuilder.MenuItemEntry
import com.torvatec.connride.engine.icc.rhmi.item.DropDownRadioButtonsSubMenuItem
import com.torvatec.connride.engine.icc.rhmi.item.RadioButtonMenuItem
import com.torvatec.connride.engine.icc.rhmi.menu.Menu

class RadioGroupBuilder<T>(private val menu: Menu, var titleResId: Int = 0, var textResId: Int = 0) {

    private var valueSource: LiveData<T>? = null
    private var onItemSelected: ((RadioButtonMenuItem) -> Unit)? = null
    private val items = mutableListOf<RadioButtonMenuItem>()
    private val itemToValue = mutableMapOf<RadioButtonMenuItem, T>()
    private val valueToItem = mutableMapOf<T, RadioButtonMenuItem>()

    fun build(): MenuItemEntry {
        val item = DropDownRadioButtonsSubMenuItem(menu.app, items, textResId = textResId, titleResId = titleResId,
            selectedItemChangedListener = onItemSelected)
        val onAppStarted: () -> Unit = {
            valueSource?.observe(menu.app.lifecycleOwner) { value ->
                item.selectItem(valueToItem[value], true)
                // With no selected item found, the sub-text resource becomes 0.
                item.subTextResId = item.findSelectedItem()?.textResId ?: 0
                menu.updateItem(item)
            }
        }

        return MenuItemEntry(item, onAppStarted)
    }

    fun setValueSource(value: LiveData<T>): RadioGroupBuilder<T> = apply {
        this.valueSource = value
    }

    @Suppress("Unused", "UNCHECKED_CAST")
    fun setOnItemSelected(onItemSelected: (T) -> Unit): RadioGroupBuilder<T> = apply {
        this.onItemSelected = { menuItem ->
            onItemSelected(itemToValue[menuItem] as T)
        }
    }

    fun addRadioItem(textResId: Int, value: T): RadioGroupBuilder<T> = apply {
        addItem {
            setTextResId(textResId)
            setValue(value)
        }
    }

    fun addItem(init: RadioItemBuilder<T>.() -> Unit): RadioGroupBuilder<T> = apply {
        with(RadioItemBuilder<T>()) {
            init()

            val menuItem = build()
            items.add(menuItem)

            // Items whose value is null are shown but never mapped. A repeated value keeps both
            // items in itemToValue, but valueToItem points to the later one. For example,
            // addRadioItem(a, 1) then addRadioItem(b, 1) selects item b for value 1.
            val value = getValue()
            if (value != null) {
                itemToValue[menuItem] = value
                valueToItem[value] = menuItem
            }
        }
    }
}
