/*
 * Declared nowhere: written from its screen, DownloadRegionsFragment, which hands it the download
 * of chosen regions (with the base map and legal confirmations not yet given) and the opening of a
 * region's sub-regions by id. Its rows are the map region rows (item_map_region) of the map
 * downloads' other region list.
 */
package com.torvatec.connride.ui.more.downloadmaps.selectandloadmaps

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.databinding.ItemMapRegionBinding
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.navigation.util.MapRegionUtils
import com.torvatec.connride.ui.more.downloadmaps.MapRegionActions

/**
 * A row with sub-regions opens them, by a tap on the row or on its download button; a row without
 * downloads its region. Rows are bound anew on every list, as regions change their state in place.
 */
class RegionsAdapter(
    private val onDownload: (regions: List<MapRegion>, baseMap: Boolean, legal: Boolean) -> Unit,
    private val onOpen: (regionId: Int) -> Unit
) : ListAdapter<MapRegion, RegionsAdapter.RegionViewHolder>(Diff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RegionViewHolder(
        DataBindingUtil.inflate(LayoutInflater.from(parent.context), LayoutIds.item_map_region, parent, false)
    )

    override fun onBindViewHolder(holder: RegionViewHolder, position: Int) = holder.bind(getItem(position))

    inner class RegionViewHolder(private val binding: ItemMapRegionBinding) :
        RecyclerView.ViewHolder(binding.root), MapRegionActions {
        private var region: MapRegion? = null

        fun bind(region: MapRegion) {
            this.region = region
            binding.actions = this
            binding.mapRegion = region
            binding.setIsBusy(MapRegionUtils.isBusy(region))
            binding.setIsDownloadDisabled(region.subRegions.isEmpty() && region.isInstalled && !region.isUpdateAvailable)
            binding.executePendingBindings()
        }

        override fun onOpenClicked() {
            region?.takeIf { it.subRegions.isNotEmpty() }?.let { onOpen(it.id) }
        }

        override fun onDownloadClicked() {
            val region = region ?: return
            if (region.subRegions.isNotEmpty()) onOpen(region.id) else onDownload(listOf(region), false, false)
        }
    }

    private object Diff : DiffUtil.ItemCallback<MapRegion>() {
        override fun areItemsTheSame(oldItem: MapRegion, newItem: MapRegion) = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: MapRegion, newItem: MapRegion) = false
    }
}
