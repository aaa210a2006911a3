/*
 * Lets DiffUtil compare context menu lists: identity picks the rows that persist or move, and
 * contents pick the rows to rebind.
 */
package com.torvatec.connride.mona.ui.map.contextmenu

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

/**
 * Items match by [ContextMenuItem.isSameItem]; their contents by equality.
 */
class ContextMenuItemDiffCallback : DiffUtil.ItemCallback<ContextMenuItem>() {
    override fun areItemsTheSame(oldItem: ContextMenuItem, newItem: ContextMenuItem): Boolean = oldItem.isSameItem(newItem)

    /**
     * Silences lint's warning about using == here; a change is seen only as far as
     * ContextMenuItem's equals sees it.
     */
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: ContextMenuItem, newItem: ContextMenuItem): Boolean = oldItem == newItem
}
