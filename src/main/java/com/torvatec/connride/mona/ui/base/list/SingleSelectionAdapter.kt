/*
 * Tracks one selected position and one highlighted position on top of a ListAdapter whose differ
 * comes from AsyncDifferFactory. Every selection change goes through setSelectedPosition, which
 * drops invalid indices, rebinds the old and new rows and notifies registered observers.
 * selectNext and selectPrevious skip items for which isSelectable is false. A data observer
 * registered at construction shifts or resets the selection when rows are inserted, moved or
 * removed, or when the whole list changes.
 */
package com.torvatec.connride.mona.ui.base.list

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.mona.ui.map.contextmenu.AsyncDifferFactory

/**
 * List adapter that keeps track of a single selected and a single highlighted position.
 */
abstract class SingleSelectionAdapter<T : Any, VH : RecyclerView.ViewHolder>(diffCallback: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, VH>(AsyncDifferFactory.createDiffer(diffCallback)) {
    /**
     * Null means no selection; a non-null value was within 0 until itemCount when it was set.
     */
    var selectedPosition: Int? = null
        private set
    /**
     * Registering the same observer twice makes it get notified twice.
     */
    private val observers = ArrayList<SelectionObserver>()
    private val dataObserver = SelectionDataObserver()
    /**
     * -1 means nothing is highlighted.
     */
    private var highlightedPosition: Int = -1
    var isEnabled = false
        private set

    init {
        // Registered at construction, so the selection follows every list update from the first
        // submission on.
        super.registerAdapterDataObserver(dataObserver)
        isEnabled = true
    }

    fun getItemAt(position: Int): T = getItem(position)

    override fun onBindViewHolder(holder: VH, position: Int) {
        val isSelected = isSelected(position)
        // Sets the view's own selected state before subclass binding, so state-list drawables
        // follow the selection.
        holder.itemView.isSelected = isSelected
        onBindItem(holder, position, isSelected)
    }

    abstract fun onBindItem(holder: VH, position: Int, isSelected: Boolean)

    open fun isSelectable(position: Int) = true

    open fun isSelected(position: Int) = selectedPosition == position

    fun isHighlighted(position: Int) = position == highlightedPosition

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
        // Only the selected row is rebound on an enabled change.
        selectedPosition?.also { notifyItemChanged(it) }
    }

    /**
     * Highlighting moves the single highlight and rebinds both rows; e.g. with 2 highlighted,
     * setHighlighted(5, true) rebinds 5 and 2, while highlighted = false clears any highlight,
     * whatever position is passed.
     */
    fun setHighlighted(position: Int, highlighted: Boolean) {
        val oldPosition = highlightedPosition
        if (highlighted) {
            highlightedPosition = position
            notifyItemChanged(position)
        } else {
            highlightedPosition = -1
        }
        if (oldPosition != -1) notifyItemChanged(oldPosition)
    }

    fun setSelectedPosition(position: Int?) {
        val oldValue = selectedPosition
        // E.g. with 4 items, 4 or -1 becomes null and clears the selection.
        selectedPosition = if (position != null && position in 0 until itemCount) position else null
        val newValue = selectedPosition

        // An unchanged selection rebinds nothing and calls no observer.
        if (oldValue == newValue) return

        oldValue?.also { notifyItemChanged(it) }
        newValue?.also { notifyItemChanged(it) }

        observers.forEach { it.onSelectionChanged(selectedPosition) }
    }

    fun selectNext() {
        val oldSelectedPosition = selectedPosition
        // From 2, with item 3 unselectable and 4 selectable, selects 4; at the last selectable
        // item the selection stays put; with no selection, the first selectable item is chosen, or
        // none.
        val newSelectedPosition = oldSelectedPosition?.let { findNextSelectable(oldSelectedPosition + 1) ?: oldSelectedPosition } ?: findNextSelectable(0)
        setSelectedPosition(newSelectedPosition)
        // The highlight moves with the selection only if the old selected row was highlighted.
        if (oldSelectedPosition?.let { isHighlighted(it) } == true) {
            setHighlighted(oldSelectedPosition, false)
            selectedPosition?.let { setHighlighted(it, true) }
        }
    }

    fun selectPrevious() {
        val oldSelectedPosition = selectedPosition
        // Mirrors selectNext, searching backwards; with no selection, the search starts at the
        // last item.
        val newSelectedPosition = oldSelectedPosition?.let { findPreviousSelectable(oldSelectedPosition - 1) ?: oldSelectedPosition }
            ?: findPreviousSelectable(itemCount - 1)
        setSelectedPosition(newSelectedPosition)
        if (oldSelectedPosition?.let { isHighlighted(it) } == true) {
            setHighlighted(oldSelectedPosition, false)
            selectedPosition?.let { setHighlighted(it, true) }
        }
    }

    /**
     * Linear scan up to the last index; returns null when start is past the end or nothing
     * qualifies.
     */
    protected fun findNextSelectable(start: Int): Int? {
        val max = itemCount
        if (start >= max) return null

        val end = max - 1
        for (position in start..end) if (isSelectable(position)) return position
        return null
    }

    /**
     * Scans down to index 0; returns null for a negative start or when nothing qualifies.
     */
    private fun findPreviousSelectable(start: Int): Int? {
        if (start < 0) return null

        val end = 0
        for (position in start downTo end) if (isSelectable(position)) return position
        return null
    }

    fun registerSelectionObserver(observer: SelectionObserver) {
        observers.add(observer)
    }

    fun unregisterSelectionObserver(observer: SelectionObserver) {
        observers.remove(observer)
    }

    interface SelectionObserver {
        fun onSelectionChanged(selectedPosition: Int?)
    }

    private inner class SelectionDataObserver : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            selectedPosition?.run {
                // A full change does not move the selection; it is only replaced, by the first
                // selectable item, when it is no longer selectable.
                if (!isSelectable(this)) setSelectedPosition(findNextSelectable(0))
            }
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            val oldValue = selectedPosition
            // E.g. selection 3 with 2 items inserted at 1 becomes 5, while an insert at 4 leaves
            // it; with no selection, the first selectable inserted-or-later item gets selected.
            if (oldValue != null && oldValue >= positionStart) setSelectedPosition(oldValue + itemCount)
            if (oldValue == null) setSelectedPosition(findNextSelectable(positionStart))
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            selectedPosition?.also {
                when {
                    // Selection inside the moved block shifts by the move distance, between the
                    // block and a later target shifts back by itemCount, and between an earlier
                    // target and the block shifts forward; e.g. moving 1 item from 2 to 5 turns 2
                    // into 5 and 4 into 3.
                    fromPosition <= it && it < (fromPosition + itemCount) -> setSelectedPosition(it + (toPosition - fromPosition))
                    fromPosition <= it && it <= toPosition -> setSelectedPosition(it - itemCount)
                    it in fromPosition downTo toPosition -> setSelectedPosition(it + itemCount)
                }
            }
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            selectedPosition?.also {
                val endPosition = positionStart + itemCount - 1
                when {
                    positionStart <= it && it <= endPosition -> {
                        // The removed range's start now holds the following item, so the first
                        // selectable item from there becomes the selection, or none.
                        setSelectedPosition(findNextSelectable(positionStart))
                        // If the new index equals the old one, setSelectedPosition returned early
                        // without notifying, so that row, which now holds a different item, is
                        // rebound here.
                        if (it == selectedPosition) notifyItemChanged(it)
                    }
                    // E.g. removing 2 items at 1 moves selection 5 to 3.
                    it > endPosition -> setSelectedPosition(it - itemCount)
                }
            }
        }
    }
}
