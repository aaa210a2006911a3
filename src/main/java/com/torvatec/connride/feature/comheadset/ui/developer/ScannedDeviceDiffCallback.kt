/*
 * Tells DiffUtil how two lists of scanned intercom devices differ: entries match by bdAddress, and
 * a matched entry counts as unchanged only while its deviceName also agrees.
 */
package com.torvatec.connride.feature.comheadset.ui.developer

import androidx.recyclerview.widget.DiffUtil

import com.torvatec.connride.feature.comheadset.model.intercom.IntercomDeviceItem

class ScannedDeviceDiffCallback(private val oldItems: List<IntercomDeviceItem>,
                                private val newItems: List<IntercomDeviceItem>) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition].bdAddress == newItems[newItemPosition].bdAddress

    override fun getNewListSize(): Int = newItems.size

    override fun getOldListSize(): Int = oldItems.size

    /**
     * Repeats the bdAddress check so contents never match for a pair that areItemsTheSame rejects;
     * a renamed device at the same address is reported as changed.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
             (oldItems[oldItemPosition].deviceName == newItems[newItemPosition].deviceName &&
                (oldItems[oldItemPosition].bdAddress == newItems[newItemPosition].bdAddress))
}
