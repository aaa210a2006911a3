package com.torvatec.connride.feature.vehicle.ui.adapterdelegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import binding.AmbiguousBikeBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import model.AmbiguousBikeItem

@Suppress("FunctionName")
internal fun ambiguousBikeDelegate(clickListener: (AmbiguousBikeItem) -> Unit) =
    adapterDelegateViewBinding<AmbiguousBikeItem, Any, AmbiguousBikeBinding>(
        ::inflateAmbiguousBikeBinding,
        { item, _, _ -> item is AmbiguousBikeItem }
    ) { bindAmbiguousBikeDelegate(clickListener, this) }

@Suppress("UNUSED_PARAMETER")
private fun inflateAmbiguousBikeBinding(layoutInflater: LayoutInflater, parent: ViewGroup) =
    AmbiguousBikeBinding.inflate(layoutInflater, parent, false)

private fun bindAmbiguousBikeDelegate(
    clickListener: (AmbiguousBikeItem) -> Unit,
    holder: AdapterDelegateViewBindingViewHolder<AmbiguousBikeItem, AmbiguousBikeBinding>
) {
    holder.binding.root.setOnClickListener { onAmbiguousBikeRootClick(clickListener, holder, it) }
    holder.binding.checkBox.setOnClickListener { onAmbiguousBikeButtonClick(clickListener, holder, it) }

    holder.bind { updateAmbiguousBikeViews(holder, it) }
}

@Suppress("UNUSED_PARAMETER")
private fun onAmbiguousBikeRootClick(
    clickListener: (AmbiguousBikeItem) -> Unit,
    holder: AdapterDelegateViewBindingViewHolder<AmbiguousBikeItem, AmbiguousBikeBinding>,
    view: View
) {
    clickListener(holder.item.bike)
}

@Suppress("UNUSED_PARAMETER")
private fun onAmbiguousBikeButtonClick(
    clickListener: (AmbiguousBikeItem) -> Unit,
    holder: AdapterDelegateViewBindingViewHolder<AmbiguousBikeItem, AmbiguousBikeBinding>,
    view: View
) {
    clickListener(holder.item.bike)
}

private fun updateAmbiguousBikeViews(
    holder: AdapterDelegateViewBindingViewHolder<AmbiguousBikeItem, AmbiguousBikeBinding>,
    @Suppress("UNUSED_PARAMETER") payloads: List<Any>
) {
    val binding = holder.binding

    // bind title
    binding.title.text = holder.item.title

    // bind subtitle
    binding.subtitle.text = holder.item.subtitle

    // bind detail
    binding.detail.text = holder.item.detail

    // bind image
    binding.image.setImageBitmap(holder.item.image)

    // update check state
    binding.checkBox.isChecked = holder.item.checked
}
