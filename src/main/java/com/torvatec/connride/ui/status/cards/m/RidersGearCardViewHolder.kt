/*
 * Base holder for rider's gear cards: it passes the binding, optional divider views and lifecycle
 * owner to CardViewHolder, and subclasses decide how to bind a RidersGearCardViewModel.
 */
package com.torvatec.connride.ui.status.cards.m

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import com.torvatec.connride.ui.status.cards.CardViewHolder

abstract class RidersGearCardViewHolder protected constructor(
    binding: ViewDataBinding,
    topDivider: View?,
    bottomDivider: View?,
    lifecycleOwner: LifecycleOwner
) : CardViewHolder(binding, topDivider, bottomDivider, lifecycleOwner) {

    abstract fun bind(viewModel: RidersGearCardViewModel)
}
