package com.torvatec.connride.ui.map.panel.routedetailspanel

import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.databinding.RouteWaypointItemBinding

open class WaypointViewHolder(
    private val binding: RouteWaypointItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Kept so touch callbacks can check the bound point's isSelectable.
     */
    var viewModel: RoutePointViewModel? = null
        private set

    /**
     * Holders are reused between selected and unselected points, so maxLines is set on every bind.
     */
    fun bind(viewModel: RoutePointViewModel) {
        this.viewModel = viewModel
        binding.setViewModel(viewModel)
        binding.executePendingBindings()

        // For selected item the text can flow over two lines, while for the other items we keep it single line
        if (viewModel.isSelected)
            binding.routePointText.maxLines = 2
        else
            binding.routePointText.maxLines = 1
    }
}
