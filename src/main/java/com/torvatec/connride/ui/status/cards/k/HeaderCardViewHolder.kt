/*
 * Holds the header card: the secondary constructor inflates the header binding from a parent view,
 * and bind hands the view model to that binding. It passes no divider views to CardViewHolder.
 */
package com.torvatec.connride.ui.status.cards.k

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.torvatec.connride.databinding.HeaderCardBinding
import com.torvatec.connride.ui.status.cards.CardViewHolder

class HeaderCardViewHolder(
    private val binding: HeaderCardBinding,
    lifecycleOwner: LifecycleOwner
) : CardViewHolder(binding, null, null, lifecycleOwner) {

    constructor(parent: ViewGroup, lifecycleOwner: LifecycleOwner) :
            this(inflate(parent), lifecycleOwner)

    fun bind(viewModel: HeaderCardViewModel) {
        binding.setViewModel(viewModel)
    }

    companion object {
        private fun inflate(parent: ViewGroup): HeaderCardBinding {
            val inflater = LayoutInflater.from(parent.context)
            // Passing false leaves attaching the view to the parent up to the caller.
            return HeaderCardBinding.inflate(inflater, parent, false)
        }
    }
}
