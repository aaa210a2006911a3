/*
 * Supplies the adapter delegate for ManualActionItem rows, where a tap anywhere on the row calls
 * the caller's listener.
 */
package com.torvatec.connride.feature.garage.ui.detailedgarage.delegates

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import databinding.ManualActionBinding
import items.ManualActionItem

fun manualActionDelegate(clickListener: () -> Unit): AdapterDelegate<List<Any>> =
    adapterDelegateViewBinding<ManualActionItem, Any, ManualActionBinding>(
        { layoutInflater, parent -> ManualActionBinding.inflate(layoutInflater, parent, false) }
    ) {
        // The listener is set once when the holder is created, not on each bind, and gets no item
        // data, so every such row triggers the same action.
        binding.root.setOnClickListener {
            clickListener()
        }
    }
