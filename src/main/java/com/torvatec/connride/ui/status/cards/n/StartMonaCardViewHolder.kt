/*
 * Base holder for Mona start cards: it passes the binding, optional divider views and lifecycle
 * owner to CardViewHolder, and subclasses decide how to bind a StartMonaCardViewModel.
 */
package com.torvatec.connride.ui.status.cards.n

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import com.torvatec.connride.ui.status.cards.CardViewHolder

abstract class StartMonaCardViewHolder protected constructor(
    binding: ViewDataBinding,
    topDivider: View?,
    bottomDivider: View?,
    lifecycleOwner: LifecycleOwner
) : CardViewHolder(binding, topDivider, bottomDivider, lifecycleOwner) {

    abstract fun bind(viewModel: StartMonaCardViewModel)
}
