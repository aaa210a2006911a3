/*
 * Holds one value row and hands the whole ValueItem to the layout binding, which reads its fields.
 */
package com.torvatec.connride.ui.trip.details.overview

import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.databinding.ItemTripValueBinding

class ValueViewHolder(private val binding: ItemTripValueBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(data: OverviewItem.ValueItem) {
        binding.item = data
    }
}
