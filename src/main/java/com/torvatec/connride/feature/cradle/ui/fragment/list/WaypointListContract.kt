package com.torvatec.connride.feature.cradle.ui.fragment.list

/**
 * Lets callers read the item count and read or set the selected position and selectability.
 */
interface WaypointListContract {

    /**
     * Invoked in order to retrieve the number of items.
     * @return the number of items
     */
    fun getItemCount(): Int

    /**
     * Can be invoked in order to select a certain position in this list.
     */
    fun setSelectedPosition(selectedPosition: Int)

    /**
     * Can be invoked in order to retrieve the position that is currently selected for this item.
     */
    fun getSelectedPosition(): Int

    fun setSelectable(selectable: Boolean)
}
