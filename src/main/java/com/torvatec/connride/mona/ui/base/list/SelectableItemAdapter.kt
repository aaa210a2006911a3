/*
 * Takes selectability and enabled state from each item's own flags, returning false for positions
 * outside 0 until itemCount so any index may be probed safely.
 */
package com.torvatec.connride.mona.ui.base.list

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

abstract class SelectableItemAdapter<T : BaseListItem, VH : RecyclerView.ViewHolder>(diffCallback: DiffUtil.ItemCallback<T>) :
    SingleSelectionAdapter<T, VH>(diffCallback) {
    override fun isSelectable(position: Int) = if (position in 0..<itemCount) getItem(position).isSelectable else false

    open fun isItemEnabled(position: Int) = if (position in 0..<itemCount) getItem(position).isEnabled else false
}
