/*
 * Keeps an ordered list of radio button items and maintains the selection flags. Every add or
 * replace runs a pass that leaves exactly one item selected when the list is non-empty. selectItem
 * moves the selection and reports which items changed. Each added item gets a back-reference to
 * the group.
 */
package com.torvatec.connride.engine.icc.rhmi.item

internal open class RadioButtonGroup(radioButtonItems: List<RadioButtonMenuItem>?,
                                private var selectedItemChangedListener: ((RadioButtonMenuItem) -> Unit)?) {

    private val items = mutableListOf<RadioButtonMenuItem>()

    /**
     * This pass keeps the first selected item and clears any later ones. For example, [A selected,
     * B selected, C] ends with only A selected. When nothing is selected, the first item is
     * selected: [A, B] becomes A selected.
     */
    private fun updateSelection() {
        var selectedItem: RadioButtonMenuItem? = null
        items.forEach { item ->
            if (selectedItem != null) {
                item.isSelected = false

            } else {
                if (item.isSelected) {
                    selectedItem = item
                }
            }
        }
        if (selectedItem == null && items.size > 0) {
            selectedItem = items[0]
            selectedItem!!.isSelected = true
        }
    }

    /**
     * This only invokes the listener. It does not change any selection flag.
     */
    open fun onItemSelected(item: RadioButtonMenuItem) {
        selectedItemChangedListener?.invoke(item)
    }

    /**
     * Items are appended after existing ones, so the selection pass favors an earlier selected
     * item over new ones.
     */
    fun addItems(newItems: List<RadioButtonMenuItem>) {
        newItems.forEach {
            it.group = this
        }
        items.addAll(newItems)
        updateSelection()
    }

    /**
     * This block must stay below the items declaration, because initializers run in order and
     * addItems writes to items.
     */
    init {
        if (radioButtonItems != null) {
            addItems(radioButtonItems)
        }
    }

    /**
     * Returns a copy, so callers cannot alter the group's list.
     */
    fun getItems(): List<RadioButtonMenuItem> = items.toList()

    /**
     * Sets each item's flag to whether it equals itemToSelect. The listener is not called. For
     * example, with A selected, selecting C returns [A, C]. Passing an item not in the group
     * clears every flag.
     */
    fun selectItem(itemToSelect: RadioButtonMenuItem): List<RadioButtonMenuItem> {
        val changedItems = mutableListOf<RadioButtonMenuItem>()
        items.forEach { item ->
            val selected = item == itemToSelect
            if (item.isSelected != selected) {
                item.isSelected = selected
                changedItems.add(item)
            }
        }
        return changedItems
    }

    /**
     * The list is emptied before the selection pass, so the new items alone decide which one ends
     * up selected.
     */
    fun replaceItems(newItems: List<RadioButtonMenuItem>) {
        items.clear()
        addItems(newItems)
    }
}
