/*
 * Tells DiffUtil how an old and a new list of intercom device items differ, so the adapter can
 * animate only the changes. DiffUtil pairs entries with areItemsTheSame, then calls
 * areContentsTheSame on each pair to decide whether its row must be rebound.
 */
package com.torvatec.connride.feature.comheadset.ui.developer

import androidx.recyclerview.widget.DiffUtil

import com.torvatec.connride.feature.comheadset.model.intercom.IntercomDeviceItem

class IntercomDeviceDiffCallback(private val oldItems: List<IntercomDeviceItem>, private val newItems: List<IntercomDeviceItem>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].deviceName == newItems[newItemPosition].deviceName
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        // A pair counts as unchanged only when all four shown fields match, so a reorder that
        // renumbers deviceNumber rebinds the row.
        return oldItem.deviceNumber == newItem.deviceNumber &&
                oldItem.bdAddress == newItem.bdAddress &&
                oldItem.isConnected == newItem.isConnected &&
                oldItem.deviceName == newItem.deviceName
    }
}
