/*
 * Builds a list delegate that claims only NoConnectedBikesMessage items and shows them with an
 * inflated layout. Its binding step does nothing, because the message carries no per-item data to
 * copy into views.
 */
package com.torvatec.connride.feature.garage.ui.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import c7.c_2
import d7.a_2
import d7.b_2
import databinding.NoConnectedBikesMessageBinding

/**
 * Adapter delegate for the message shown when there are no connected bikes.
 */
fun noNonConnectedBikesMessageDelegate(): c_2<List<Any>> {
    // The matcher ignores its second and third arguments, so only the runtime type of the item
    // decides whether this delegate takes it.
    return b_2<NoConnectedBikesMessage, Any, NoConnectedBikesMessageBinding>(
        ::inflateNoConnectedBikesMessage,
        { item, _, _ -> item is NoConnectedBikesMessage },
        { bindNoConnectedBikesMessage(this) },
        { parent -> LayoutInflater.from(parent.context) },
    )
}

private fun inflateNoConnectedBikesMessage(
    layoutInflater: LayoutInflater,
    parent: ViewGroup,
): NoConnectedBikesMessageBinding {
    val binding = NoConnectedBikesMessageBinding.inflate(layoutInflater, parent, false)
    return binding
}

private fun bindNoConnectedBikesMessage(
    holder: a_2<out Any, *>,
) {
    // Nothing to bind.
}
