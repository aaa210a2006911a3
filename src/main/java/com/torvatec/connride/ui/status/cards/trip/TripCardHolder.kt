/*
 * View holder for the trip card: it inflates a TripCardBinding and passes it, its card and
 * viewCardLayout2 views and the lifecycle owner to CardViewHolder; bindViewModel then sets the
 * binding's lifecycleVM.
 */
package com.torvatec.connride.ui.status.cards.trip

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.torvatec.connride.databinding.TripCardBinding
import com.torvatec.connride.ui.status.cards.CardViewHolder

class TripCardHolder(
    private val binding: TripCardBinding,
    lifecycleOwner: LifecycleOwner
) : CardViewHolder(binding, binding.card, binding.viewCardLayout2, lifecycleOwner) {

    constructor(parent: ViewGroup, lifecycleOwner: LifecycleOwner) :
            this(inflateBinding(parent), lifecycleOwner)

    companion object {
        // The parent supplies context and layout params, but false leaves attaching to the caller.
        private fun inflateBinding(parent: ViewGroup): TripCardBinding =
            TripCardBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
    }

    fun bindViewModel(vm: TripCardViewModel2) {
        binding.lifecycleVM = vm
    }


}
