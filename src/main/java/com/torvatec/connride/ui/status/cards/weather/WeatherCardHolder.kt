/*
 * Holds the weather card view. A WeatherCardBinding, inflated from the parent or passed in, goes
 * to CardViewHolder along with its card and viewCardLayout2 views and the lifecycle owner, and
 * bindViewModel stores a WeatherCardViewModel in the binding's lifecycleVM.
 */
package com.torvatec.connride.ui.status.cards.weather

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.torvatec.connride.databinding.WeatherCardBinding
import com.torvatec.connride.ui.status.cards.CardViewHolder

class WeatherCardHolder(
    private val binding: WeatherCardBinding,
    lifecycleOwner: LifecycleOwner
) : CardViewHolder(binding, binding.card, binding.viewCardLayout2, lifecycleOwner) {

    constructor(parent: ViewGroup, lifecycleOwner: LifecycleOwner) :
            this(inflateBinding(parent), lifecycleOwner)

    companion object {
        // Inflates without attaching to the parent.
        private fun inflateBinding(parent: ViewGroup): WeatherCardBinding =
            WeatherCardBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
    }

    fun bindViewModel(vm: WeatherCardViewModel) {
        binding.lifecycleVM = vm
    }
}
