package com.torvatec.connride.mona.ui.map.optionmenu

import com.torvatec.connride.mona.ui.view.ObservableItemList
import com.torvatec.connride.mona.ui.view.ObservableItemList.ItemListObserver

/**
 * Implementation of a [ObservableItemList] that wraps a list of [OptionMenuItem] objects.
 */
class OptionMenuSelection(
    /**
     * The list of items used to display.
     */
    private val items: List<OptionMenuItem>,

    /**
     * The selected position at the time of creation.
     */
    preSelectedPosition: Int
) : ObservableItemList<OptionMenuItem> {
    /**
     * @constructor Creates item list
     */
    constructor(items: Array<OptionMenuItem>, preSelectedPosition: Int = 0) : this(items.toList(), preSelectedPosition)

    /**
     * The currently selected item position.
     */
    private var selectedPosition: Int = preSelectedPosition

    /**
     * Set of current observers.
     */
    private val observers: MutableSet<ItemListObserver> = mutableSetOf()

    /**
     * Count of items. Do not change this count on the lifetime.
     */
    private val itemCount = items.size

    /**
     * Items are fixed for the lifetime, so this only tells observers to refresh.
     */
    override fun clearItems() {
        observers.forEach { it.onChanged() }
    }

    override fun registerObserver(observer: ItemListObserver): Boolean {
        return observers.add(observer)
    }

    override val count: Int
        get() = itemCount

    override fun unregisterObserver(observer: ItemListObserver): Boolean {
        return observers.remove(observer)
    }

    /**
     * pageCount reports the selected position, not a number of pages.
     */
    override val pageCount: Int
        get() = selectedPosition

    override fun get(index: Int): OptionMenuItem {
        return items[index]
    }

    /**
     * Moves the selection one step forward. It stops at the last item and never wraps, so a press
     * there changes nothing.
     */
    override fun notifyDataSetChanged() {
        selectPosition(pageCount + 1)
    }

    /**
     * Moves the selection one step back. It stops at position 0.
     */
    override fun release() {
        selectPosition(pageCount - 1)
    }

    /**
     * Selects the given position on the list of items from this wrapper.
     *
     * @param selectedPosition New position selected. Positions outside the range of the items are clamped to it.
     */
    fun selectPosition(selectedPosition: Int) {
        // Example with 3 items: 5 becomes 2 and -1 becomes 0. The lower bound is applied last, so
        // an empty list gives 0, not -1.
        val safePosition = selectedPosition.coerceAtMost(count - 1).coerceAtLeast(0)

        // Observers are notified only when the position actually changes.
        if (this.selectedPosition != safePosition) {
            this.selectedPosition = safePosition
            observers.forEach { it.onItemRangeChanged(safePosition) }
        }
    }
}
