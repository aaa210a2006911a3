/*
 * Binds a header row by resolving the item's title resource to a string and setting it on the
 * header layout binding.
 */
package com.torvatec.connride.ui.trip.details.overview

import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.databinding.ItemTripHeaderBinding

class HeaderViewHolder(private val binding: ItemTripHeaderBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(header: OverviewItem.HeaderItem) {
        val resources = binding.root.resources
        binding.title = resources.getString(header.titleRes)
    }
}
