/*
 * Sets up the card RecyclerView and connects drag handles to an ItemTouchHelper. bindAdapter
 * installs the adapter, registers this controller as its drag listener and attaches the helper. A
 * handle touch then reaches onDragStart, which starts the drag.
 */
package com.torvatec.connride.ui.status.cards

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class CardListController(private val recyclerView: RecyclerView) : CardViewHolder.DragListener {
  private var itemTouchHelper: ItemTouchHelper? = null

  override fun onDragStart(viewHolder: CardViewHolder) {
    itemTouchHelper?.startDrag(viewHolder)
  }

  init {
    recyclerView.setHasFixedSize(true)
    recyclerView.itemAnimator = DefaultItemAnimator().apply {
      // With change animations off, notifyItemChanged rebinds a card in place without a crossfade.
      supportsChangeAnimations = false
    }
  }

  fun bindAdapter(cardAdapter: StatusCardAdapter) {
    recyclerView.adapter = cardAdapter
    cardAdapter.dragListener = this

    itemTouchHelper =  ItemTouchHelper(CardDragCallback(cardAdapter))
      .apply {
        attachToRecyclerView(recyclerView)
      }
  }
}
