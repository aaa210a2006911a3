/*
 * Builds a list delegate for ConnectBikeButtonItem entries. It inflates the connect-bike button
 * and sends any tap on the row to the add-bike callback, binding no item data.
 */
package com.torvatec.connride.feature.garage.ui.delegates

import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import databinding.ConnectBikeButtonBinding

fun createConnectBikeButtonDelegate(addBikeListener: () -> Unit) =
    adapterDelegateViewBinding<ConnectBikeButtonItem, Any, ConnectBikeButtonBinding>(
        { layoutInflater, parent ->
            ConnectBikeButtonBinding.inflate(layoutInflater, parent, false)
        }
    ) {

        binding.root.setOnClickListener { addBikeListener.invoke() }
    }
