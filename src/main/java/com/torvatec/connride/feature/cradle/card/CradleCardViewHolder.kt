/*
 * Wraps an inflated StatusCardBinding as the cradle mode card's view holder and shows a
 * CradleModeCardViewModel by assigning it to the binding's card variable. The ViewGroup
 * constructor inflates the layout first and then hands the binding and lifecycle owner on to
 * CradleModeCardViewHolder.
 */
package com.torvatec.connride.feature.cradle.card

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.torvatec.cnrd.feature.cradle.databinding.StatusCardBinding
import com.torvatec.connride.ui.status.cards.j.CradleModeCardViewHolder
import com.torvatec.connride.ui.status.cards.j.CradleModeCardViewModel

class CradleCardViewHolder(
    private val binding: StatusCardBinding,
    lifecycleOwner: LifecycleOwner
) : CradleModeCardViewHolder(binding, null, null, lifecycleOwner) {

    constructor(parent: ViewGroup, lifecycleOwner: LifecycleOwner) : this(binding = createBinding(parent), lifecycleOwner = lifecycleOwner)

    override fun bind(viewModel: CradleModeCardViewModel) {
        binding.card = viewModel
    }

    companion object {
        private fun createBinding(parent: ViewGroup): StatusCardBinding {
            // attachToRoot is false because the RecyclerView adds the row itself; parent supplies
            // only the context and layout params.
            return StatusCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }

    }
}
