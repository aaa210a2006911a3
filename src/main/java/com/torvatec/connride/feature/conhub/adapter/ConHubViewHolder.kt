/*
 * Holds one device row binding and the entity last bound to it, turning row and button clicks into
 * listener calls that carry that entity and a click type.
 */
package com.torvatec.connride.feature.conhub.adapter

import androidx.recyclerview.widget.RecyclerView
import com.torvatec.cnrd.feature.conhub.binding.ConHubDeviceItemBinding
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity

internal class ConHubViewHolder(
    val binding: ConHubDeviceItemBinding,
    val clickListener: ConHubItemClickListener
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Stays null until bind, so any click before then is ignored.
     */
    private var device: ConHubDeviceEntity? = null

    private fun notifyCenterClicked() {
        device?.let {
            clickListener.onItemClick(it, ConHubItemClickType.CENTER)
        }
    }

    fun notifyCancelClicked() {
        device?.let {
            clickListener.onItemClick(it, ConHubItemClickType.CANCEL)
        }
    }

    fun notifySettingsClicked() {
        device?.let {
            clickListener.onItemClick(it, ConHubItemClickType.SETTINGS)
        }
    }

    fun bind(device: ConHubDeviceEntity) {
        this.device = device
        binding.adapter = device.toListItem()
        binding.content.container.setOnClickListener {
            notifyCenterClicked()
        }
        // Applies the new adapter value immediately, so a recycled row shows this device rather
        // than the previous one.
        binding.executePendingBindings()
    }

    interface ConHubItemClickListener {
        fun onItemClick(device: ConHubDeviceEntity, clickType: ConHubItemClickType)
    }
}
