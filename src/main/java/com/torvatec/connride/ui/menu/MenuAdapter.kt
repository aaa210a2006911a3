/*
 * Backs a menu list in which all items share one observable confirmation position, so at most one
 * item at a time shows its confirm and cancel buttons. Items get increasing position numbers as
 * they are added, and the first row stays disabled unless the owner enables it.
 */
package com.torvatec.connride.ui.menu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.databinding.ObservableField
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.databinding.MenuItemBinding

class MenuAdapter : RecyclerView.Adapter<MenuItemViewHolder>() {

    private val items = mutableListOf<MenuItem>()
    private val confirmPosition = ObservableField<Int?>()
    private var firstItemEnabled = false
    private var nextPosition = 0

    init {
        // Stable ids come from each item's itemId, which lets the list keep row views matched to
        // their items across notifyDataSetChanged.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int) = items[position].itemId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItemViewHolder {
        return MenuItemViewHolder(MenuItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: MenuItemViewHolder, position: Int) {
        val item = items[position]
        // The enabled state is recomputed at every bind, which is why setFirstItemEnabled rebinds
        // the whole list.
        item.isEnabled = position != 0 || firstItemEnabled
        holder.bind(item)
    }

    override fun getItemCount() = items.size

    fun addItem(id: Long, @DrawableRes imageResId: Int?, name: String, subtitle: String?, action: () -> Unit, cancelText: String? = null, confirmText: String? = null, isTintable: Boolean = true, isDeleteAction: Boolean = false) {
        // Position counts items added since the last clear, so the third item gets 2. removeItem does not
        // renumber positions.
        items.add(MenuItem(id, confirmPosition, nextPosition++, imageResId, isTintable, name, subtitle, action, cancelText, confirmText, isDeleteAction))
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        nextPosition = 0
        // Clearing the confirmation keeps a new item that reuses position 0 or 1 from appearing in
        // confirm state.
        confirmPosition.set(null)
        notifyDataSetChanged()
    }

    fun removeItem(id: Long) {
        val itemToRemoveIndex = items.indexOfFirst { it.itemId == id }
        if (itemToRemoveIndex >= 0) {
            items.removeAt(itemToRemoveIndex)
            notifyItemRemoved(itemToRemoveIndex)
        }
    }

    fun setFirstItemEnabled(enabled: Boolean) {
        firstItemEnabled = enabled
        notifyDataSetChanged()
    }
}
