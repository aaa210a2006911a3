/*
 * Row holder that keeps the generated map-region binding for adapter use.
 */
package com.torvatec.connride.ui.more.downloadmaps.update

import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.databinding.ItemMapRegionBinding

class UpdateMapsViewHolder(val binding: ItemMapRegionBinding) : RecyclerView.ViewHolder(binding.root)
