/*
 * Binds one menu item to its row layout and sets the icon tint.
 */
package com.torvatec.connride.ui.menu

import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.databinding.MenuItemBinding

class MenuItemViewHolder(private val binding: MenuItemBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: MenuItem) {
        binding.item = item
        // A null tint removes any tint a recycled row may still carry from an earlier tintable
        // item.
        binding.icon.imageTintList = if (item.isTintable) ColorStateList.valueOf(ContextCompat.getColor(binding.root.context, tintColorRes)) else null
    }
}
