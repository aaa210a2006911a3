/*
 * Compares old and new profile collection item lists for DiffUtil, matching rows by id and then
 * checking whether a matched item still equals its new counterpart.
 */
package com.torvatec.connride.ui.more.profile

import androidx.recyclerview.widget.DiffUtil

/** [DiffUtil.Callback] comparing the old and new items of a profile collection list. */
internal class ProfileCollectionsDiffCallback(
    private val oldItems: List<ProfileCollectionsItemViewModel>,
    private val newItems: List<ProfileCollectionsItemViewModel>
) : DiffUtil.Callback() {

    override fun getNewListSize(): Int = newItems.size

    override fun getOldListSize(): Int = oldItems.size

    /**
     * Matching ids let DiffUtil move or update a row instead of removing and inserting it.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition].id == newItems[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition] == newItems[newItemPosition]
}
