/*
 * Supplies the adapter delegate for V2bActionItem rows and hands the tapped item's url to the
 * caller's listener.
 */
package com.torvatec.connride.feature.garage.ui.detailedgarage.delegates

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import databinding.V2bActionBinding
import items.V2bActionItem

fun v2bActionDelegate(dataProtectionClickListener: (String) -> Unit): AdapterDelegate<List<Any>> =
    adapterDelegateViewBinding<V2bActionItem, Any, V2bActionBinding>(
        { layoutInflater, parent -> V2bActionBinding.inflate(layoutInflater, parent, false) }
    ) {
        binding.actionView.setOnClickListener {
            // The url is read at click time, so a recycled holder reports the url of the item it
            // is bound to now, not the one it was created for.
            val url = item.url
            dataProtectionClickListener(url)
        }
    }
