/*
 * Supplies the adapter delegate that shows DividerItem entries of a mixed List<Any> as plain
 * divider rows.
 */
package com.torvatec.connride.feature.garage.ui.detailedgarage.delegates

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import databinding.DividerBinding
import items.DividerItem

/**
 * The empty setup block binds nothing per item, so every divider row looks the same.
 */
fun dividerDelegate(): AdapterDelegate<List<Any>> =
    adapterDelegateViewBinding<DividerItem, Any, DividerBinding>(
        { layoutInflater, parent -> DividerBinding.inflate(layoutInflater, parent, false) }
    ) { }
