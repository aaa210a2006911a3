/*
 * Holds the maintenance card: the secondary constructor inflates the binding from a parent view,
 * the binding's top and bottom divider views go to CardViewHolder, and bind hands the view model
 * to the binding.
 */
package com.torvatec.connride.ui.status.cards.l

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.torvatec.connride.databinding.MaintenanceCardBinding
import com.torvatec.connride.ui.status.cards.CardViewHolder

class MaintenanceCardViewHolder(
    private val binding: MaintenanceCardBinding,
    lifecycleOwner: LifecycleOwner
) : CardViewHolder(binding, binding.topDivider, binding.bottomDivider, lifecycleOwner) {

    constructor(parent: ViewGroup, lifecycleOwner: LifecycleOwner) :
            this(inflate(parent), lifecycleOwner)

    fun bind(viewModel: MaintenanceCardViewModel) {
        binding.setViewModel(viewModel)
    }

    companion object {
        private fun inflate(parent: ViewGroup): MaintenanceCardBinding {
            val inflater = LayoutInflater.from(parent.context)
            // Passing false leaves attaching the view to the parent up to the caller.
            return MaintenanceCardBinding.inflate(inflater, parent, false)
        }
    }
}
