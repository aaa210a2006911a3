package com.torvatec.connride.feature.vehicle.ui.adapterdelegates

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import binding.VinInfoBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import model.VinInfoItem

@Suppress("FunctionName")
internal fun vinInfoDelegate() =
    adapterDelegateViewBinding<VinInfoItem, Any, VinInfoBinding>(
        ::inflateVinInfoBinding,
        { item, _, _ -> item is VinInfoItem}
    ) { bindVinInfoDelegate(this) }

@Suppress("UNUSED_PARAMETER")
private fun inflateVinInfoBinding(layoutInflater: LayoutInflater, parent: ViewGroup) =
    VinInfoBinding.inflate(layoutInflater, parent, false)

private fun bindVinInfoDelegate(holder: AdapterDelegateViewBindingViewHolder<VinInfoItem, VinInfoBinding>) {
    // Extend the touch area of the info button over the label and by 50 px on the other sides
    holder.binding.root.post {
        val rect = Rect()
        holder.binding.infoButton.getHitRect(rect)
        rect.left -= holder.binding.infoLabel.width
        rect.right += 50
        rect.top -= 50
        rect.bottom += 50
            (holder.binding.infoButton.parent as? View)?.touchDelegate =
                TouchDelegate(rect, holder.binding.infoButton)
    }
}
