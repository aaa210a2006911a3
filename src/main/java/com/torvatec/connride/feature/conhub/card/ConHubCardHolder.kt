/*
 * Creates the view holder for the hub card. The secondary constructor inflates the card's binding
 * from the parent's context and passes it to the primary constructor, and bind hands each card
 * view model to that binding.
 */
package com.torvatec.connride.feature.conhub.card

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import com.torvatec.cnrd.feature.conhub.binding.StartConhubCardBinding
import com.torvatec.connride.ui.status.cards.m.RidersGearCardViewHolder
import com.torvatec.connride.ui.status.cards.m.RidersGearCardViewModel

import org.koin.standalone.KoinComponent

internal class ConHubCardHolder(
    private val binding: StartConhubCardBinding,
    lifecycleOwner: LifecycleOwner
) : RidersGearCardViewHolder(binding, null, null, lifecycleOwner), KoinComponent {

    constructor(parent: ViewGroup, lifecycleOwner: LifecycleOwner) : this(
        inflate(parent),
        lifecycleOwner
    )

    override fun bind(viewModel: RidersGearCardViewModel) {
        // Only the binding receives the view model here, so whatever the layout shows comes from
        // its LiveData values.
        binding.setViewModel(viewModel)
    }

    companion object FACTORY {
        private fun inflate(parent: ViewGroup): StartConhubCardBinding {
            val inflater = LayoutInflater.from(parent.context)
            // Passing false uses the parent only for layout parameters and leaves attaching the
            // view to the caller.
            return StartConhubCardBinding.inflate(
                inflater,
                parent,
                false
            )
        }
    }
}
