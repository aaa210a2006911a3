/*
 * Provides a list item holder for the projection start card: it inflates its binding, hands it
 * with the lifecycle owner to the parent holder, and binds by setting the view model on the
 * binding.
 */
package com.torvatec.connride.mona.ui.status

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.torvatec.connride.feature.mona.databinding.StatusCardBinding
import com.torvatec.connride.ui.status.cards.n.StartMonaCardViewHolder
import com.torvatec.connride.ui.status.cards.n.StartMonaCardViewModel

/**
 * View holder class for a [StatusCard] list item.
 */
class StatusCardViewHolder(
    private val binding: StatusCardBinding,
    lifecycleOwner: LifecycleOwner
    ) : StartMonaCardViewHolder(binding, null, null, lifecycleOwner) {

    constructor(parent: ViewGroup, lifecycleOwner: LifecycleOwner) : this(create(parent), lifecycleOwner)

    override fun bind(viewModel: StartMonaCardViewModel) {
        binding.setViewModel(viewModel)
    }

    companion object Factory {

        private fun create(parent: ViewGroup): StatusCardBinding {
            val inflater = LayoutInflater.from(parent.context)
            // attachToRoot is false, so the view uses parent's layout params but is not added to
            // it.
            return StatusCardBinding.inflate(inflater, parent, false)
        }
    }
}
