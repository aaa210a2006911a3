/*
 * Shows a RecyclerView list behind a number of leading header rows, diffing items through
 * AsyncListDiffer. The differ reports changes in list positions, and OffsetUpdateCallback shifts
 * each one by the current header count before notifying the adapter. getItem and toAdapterPosition
 * subtract that count to map adapter positions back to list indices. Headers are tracked only as a
 * count; subclasses render them.
 */
package com.torvatec.connride.ui

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

abstract class ListAdapterWithHeader<T, VH : RecyclerView.ViewHolder>(private val diffCallback: DiffUtil.ItemCallback<T>,
                                                              headerCount: Int = 0) : RecyclerView.Adapter<VH>() {

    /**
     * Forwards list updates to the adapter, shifted behind the header items.
     */
    private inner class OffsetUpdateCallback: ListUpdateCallback {

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            notifyItemMoved(offsetPosition(fromPosition), offsetPosition(toPosition))
        }

        override fun onInserted(position: Int, count: Int) {
            notifyItemRangeInserted(offsetPosition(position), count)
        }

        override fun onRemoved(position: Int, count: Int) {
            notifyItemRangeRemoved(offsetPosition(position), count)
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            notifyItemRangeChanged(offsetPosition(position), count, payload)
        }

        /**
         * With 2 headers, list position 0 becomes adapter position 2. The count is read when each
         * update arrives, not when the differ is created.
         */
        fun offsetPosition(originalPosition: Int): Int = originalPosition + getHeaderCount()
    }

    private var headerCount: Int = headerCount

    private val helper: AsyncListDiffer<T> by lazy {
        AsyncListDiffer(OffsetUpdateCallback(), AsyncDifferConfig.Builder<T>(diffCallback).build())
    }

    /**
     * Header positions give a negative index and positions past the list end are out of range, so
     * getOrNull returns null for both.
     */
    fun getItem(position: Int) = helper.currentList.getOrNull(position - headerCount)

    /**
     * NO_POSITION passes through unchanged. With 2 headers, position 3 maps to list index 1, while
     * header positions map to negative values.
     */
    protected fun toAdapterPosition(position: Int): Int =
            if (position == RecyclerView.NO_POSITION) position else position - headerCount

    fun getHeaderCount(): Int = headerCount

    override fun getItemCount(): Int = helper.currentList.size + headerCount

    /**
     * A new count shifts every row, so the whole adapter is refreshed. Setting the same count does
     * nothing.
     */
    fun setHeaderCount(headerCount: Int) {
        if (this.headerCount != headerCount) {
            this.headerCount = headerCount
            notifyDataSetChanged()
        }
    }

    /**
     * Diffing runs asynchronously and updates arrive through OffsetUpdateCallback; a null list
     * clears all items.
     */
    fun submitList(list: List<T>?) {
        helper.submitList(list)
    }

}
