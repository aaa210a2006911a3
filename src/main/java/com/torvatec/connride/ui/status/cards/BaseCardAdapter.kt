/*
 * Base for the card adapters: it holds a drag listener and has to reorder items on request.
 */
package com.torvatec.connride.ui.status.cards

import androidx.recyclerview.widget.RecyclerView

abstract class BaseCardAdapter : RecyclerView.Adapter<CardViewHolder>() {
  var dragListener: CardViewHolder.DragListener? = null

  abstract fun moveItem(from: Int, to: Int)
}
