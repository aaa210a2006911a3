/*
 * Supplies the adapter delegate that renders DividerWithTitleItem entries as divider rows whose
 * title text comes from the item's string resource.
 */
package com.torvatec.connride.feature.garage.ui.detailedgarage.delegates

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import databinding.DividerWithTitleBinding
import items.DividerWithTitleItem

fun dividerWithTitle(): AdapterDelegate<List<Any>> =
    adapterDelegateViewBinding<DividerWithTitleItem, Any, DividerWithTitleBinding>(
        { layoutInflater, parent -> DividerWithTitleBinding.inflate(layoutInflater, parent, false) }
    ) {
        bind {
            // This runs on every bind, so a recycled row always shows the title of the item it
            // currently holds.
            binding.title.text = getString(item.titleRes)
        }
    }
