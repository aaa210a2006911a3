/*
 * Reorders cards while they are dragged. A drop onto a card without a drag handle is refused, and
 * a valid one is handed to the adapter's moveItem. Long-press dragging is off, so a drag starts
 * only when startDrag is called.
 */
package com.torvatec.connride.ui.status.cards

import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.ui.widget.SwipeActionCallback

class CardDragCallback(private val adapter: BaseCardAdapter): SwipeActionCallback(false) {
  override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
    val targetHolder = target as CardViewHolder
    if (!targetHolder.isDraggable) return false
    adapter.moveItem(source.adapterPosition, targetHolder.adapterPosition)
    return true
  }

  override fun isLongPressDragEnabled() = false
}
