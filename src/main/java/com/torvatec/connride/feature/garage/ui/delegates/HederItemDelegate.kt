/*
 * Builds a list delegate that shows a HeaderItem as a single text view. The header can add extra
 * top margin and, when it is clickable, a trailing action icon that runs the item's onClick.
 */
package com.torvatec.connride.feature.garage.ui.delegates

import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.feature.garage.Placeholders
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import databinding.HeaderItemBinding
import util.dpToPx

fun createHeaderItemDelegate() =
    adapterDelegateViewBinding<HeaderItem, Any, HeaderItemBinding>(
        { layoutInflater, parent ->
            HeaderItemBinding.inflate(layoutInflater, parent, false)
        }
    ) {
        bind {
            with(binding.root) {
                text = item.title()
                // Positive values are applied; otherwise the margin is reset to zero. The dp amount is converted to pixels for this
                // context, and toInt drops any fraction. The params are then reassigned so the
                // view lays out again.
                if (item.topMargin() > 0) {
                    (layoutParams as RecyclerView.LayoutParams).apply {
                        topMargin = dpToPx(this@adapterDelegateViewBinding.context, item.topMargin()).toInt()
                    }.also { layoutParams = it }
                } else if ((layoutParams as RecyclerView.LayoutParams).topMargin != 0) {
                    (layoutParams as RecyclerView.LayoutParams).apply {
                        topMargin = 0
                    }.also { layoutParams = it }
                }
                if (item.isClickable()) {
                    setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, Placeholders.headerActionIcon, 0)
                    setOnClickListener { item.onClick.invoke() }
                } else {
                    // Clearing both the icon and the listener removes any clickable state a
                    // recycled view carries from an earlier header.
                    setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    setOnClickListener(null)
                }
            }
        }
    }
