package com.torvatec.connride.feature.vehicle.ui.adapterdelegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import binding.SaveButtonBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import model.SaveButtonItem

@Suppress("FunctionName")
internal fun saveButtonDelegate(clickListener: () -> Unit) =
    adapterDelegateViewBinding<SaveButtonItem, Any, SaveButtonBinding>(
        ::inflateSaveButtonBinding,
        { item, _, _ -> item is SaveButtonItem }
    ) { bindSaveButtonDelegate(clickListener, this) }

@Suppress("UNUSED_PARAMETER")
private fun inflateSaveButtonBinding(layoutInflater: LayoutInflater, parent: ViewGroup) =
    SaveButtonBinding.inflate(layoutInflater, parent, false)

private fun bindSaveButtonDelegate(
    clickListener: () -> Unit,
    holder: AdapterDelegateViewBindingViewHolder<SaveButtonItem, SaveButtonBinding>
) {
    holder.binding.root.setOnClickListener { onSaveButtonClick(clickListener, it) }

    holder.bind { updateSaveButton(holder, it) }
}

@Suppress("UNUSED_PARAMETER")
private fun onSaveButtonClick(clickListener: () -> Unit, view: View) {
    clickListener()
}

private fun updateSaveButton(
    holder: AdapterDelegateViewBindingViewHolder<SaveButtonItem, SaveButtonBinding>,
    @Suppress("UNUSED_PARAMETER") payloads: List<Any>
) {
    holder.binding.root.isEnabled = holder.item.enabled
}
