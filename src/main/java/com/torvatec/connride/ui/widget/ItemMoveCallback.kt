package com.torvatec.connride.ui.widget

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag-to-reorder for a list: items move up and down by a long press, and are not swiped away.
 * Written from its caller (the mySPIN launcher's installed apps), which moves the items in onMove.
 */
abstract class ItemMoveCallback : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
