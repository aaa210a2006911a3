/*
 * Adapts a list of map regions to a RecyclerView, with a view holder that turns row taps into
 * navigation or download actions. When built from a parent region, that region is put at position
 * 0 as a top row whose download button installs all uninstalled sub-regions, while search mode
 * drops that row and makes rows non-selectable. As a MapLoader listener it redraws the row of a
 * region the loader reports as changed, updated or failed, finding it with indexOf. Stable item
 * IDs come from region hash codes, so they are only distinct when the hashes are.
 */
package com.torvatec.connride.ui.more.downloadmaps

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.databinding.ItemMapRegionBinding
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.navigation.component.MapLoader
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.navigation.model.MapRegionState
import com.torvatec.connride.navigation.util.MapRegionUtils
import com.torvatec.connride.service.MapLoaderService
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import java.util.logging.Logger

class DownloadMapsSubRegionsAdapter : RecyclerView.Adapter<DownloadMapsSubRegionsAdapter.SubRegionViewHolder>, MapLoader.MapRegionListener {
    private val regions: MutableList<MapRegion>
    /**
     * Whether position 0 may act as the parent row; setRegions, onBindViewHolder and
     * onCreateViewHolder all combine it with the search flag.
     */
    private val showParentRegion: Boolean
    private val parentFragment: TabChildFragment
    private var searchActive = false
    /**
     * Holds only the most recently created holder, so setRegions updates the selectable flag of
     * that one holder; the rest get it on their next bind.
     */
    private var currentHolder: SubRegionViewHolder? = null

    constructor(regions: List<MapRegion>, parent: TabChildFragment) {
        setHasStableIds(true)
        // With a plain list, the parent row is only enabled when the host is not
        // DownloadMapsFragment2, so that fragment's top-level list has no parent row.
        showParentRegion = parent !is DownloadMapsFragment2
        parentFragment = parent
        this.regions = MapRegionUtils.sortByName(regions)
    }

    constructor(parentRegion: MapRegion, parent: TabChildFragment) {
        setHasStableIds(true)
        showParentRegion = true
        regions = MapRegionUtils.sortByName(parentRegion.subRegions)
        // The parent region goes at index 0, ahead of its name-sorted sub-regions.
        regions.add(0, parentRegion)
        parentFragment = parent
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubRegionViewHolder {
        val binding = DataBindingUtil.inflate<ItemMapRegionBinding>(
            LayoutInflater.from(parent.context),
            LayoutIds.item_map_region,
            parent,
            false)
        // Holders created while a search is active start non-selectable.
        val showTopRegion = showParentRegion && !searchActive
        val viewHolder = SubRegionViewHolder(binding, parentFragment, showTopRegion)
        currentHolder = viewHolder
        return viewHolder
    }

    override fun onBindViewHolder(holder: SubRegionViewHolder, position: Int) {
        val region = regions[position]
        // Selectability is reapplied on every bind because setRegions reaches only currentHolder.
        holder.setSelectable(showParentRegion && !searchActive)
        holder.setMapRegion(region)
    }

    fun setRegions(newRegions: List<MapRegion>, parentRegion: MapRegion?, isSearching: Boolean) {
        searchActive = isSearching
        // Example: with a parent region and empty search text this is true and the list becomes
        // [parent, sub-regions]; with search text it is false and the list is just the results.
        val showTopRegion = showParentRegion && !isSearching && parentRegion != null
        currentHolder?.setSelectable(showTopRegion)

        regions.clear()
        if (showTopRegion) {
            // showTopRegion is only true when parentRegion is non-null, so the non-null assertion
            // holds here.
            regions.add(parentRegion!!)
        }
        // No notify happens here; the caller must refresh the view afterwards.
        regions.addAll(newRegions)
    }

    override fun getItemCount(): Int {
        return regions.size
    }

    override fun getItemId(position: Int): Long {
        // MapRegion must have unique hashCode as we try to make the itemId
        // unique across different MapRegions!
        return regions[position].hashCode().toLong()
    }

    override fun onMapRegionQueued(region: MapRegion) {}

    override fun onMapRegionUpdated(region: MapRegion) {
        onMapRegionChanged(region)
    }

    override fun onMapRegionChanged(region: MapRegion) {
        // indexOf relies on MapRegion equality; regions not in this list are ignored.
        val index = regions.indexOf(region)
        if (index >= 0) {
            LOG.fine("onMapRegionChanged: " + region + ", index=" + index)
            notifyItemChanged(index)
        }
    }

    override fun onMapRegionRemoved(region: MapRegion) {}

    override fun onMapRegionsRefreshed() {}

    /**
     * Handled like a change, so a failed region's row is redrawn with its new state.
     */
    override fun onMapRegionFailed(mapRegion: MapRegion, error: MapLoader.Error) {
        val index = regions.indexOf(mapRegion)
        if (index >= 0) {
            LOG.fine("onMapRegionFailed: " + mapRegion + ", index=" + index)
            notifyItemChanged(index)
        }
    }


    /**
     * Binds one region to a row and serves as the layout's action handler, deciding from
     * selectable and adapterPosition whether the row is the parent row.
     */
    class SubRegionViewHolder(private val binding: ItemMapRegionBinding,
                              private val parentFragment: TabChildFragment,
                              private var selectable: Boolean)
        : RecyclerView.ViewHolder(binding.root), MapRegionActions {
        private var mapRegion: MapRegion? = null

        fun setMapRegion(region: MapRegion) {
            LOG.fine("SubRegionViewHolder.setMapRegion: $region")
            mapRegion = region

            binding.actions = this
            binding.mapRegion = region
            // isFirst is true only for the parent row, meaning position 0 while selectable.
            binding.setIsFirst(adapterPosition == 0 && selectable)
            binding.setIsBusy(false)
            // Applying bindings now keeps a recycled row from briefly showing its previous region.
            binding.executePendingBindings()
        }

        fun setSelectable(isSelectable: Boolean) {
            selectable = isSelectable
        }

        override fun onOpenClicked() {
            // A tap on the parent row does nothing; any other row opens its sub-regions, and only
            // if it has some.
            if (!selectable || adapterPosition > 0) {
                mapRegion?.let { region ->
                    if (!region.subRegions.isNullOrEmpty()) {
                        openSubRegions()
                    }
                }
            }
        }

        override fun onDownloadClicked() {
            mapRegion?.let { region ->
                if (region.subRegions.isNotEmpty()) {
                    // Position 0, or no position (-1), while selectable marks the parent row.
                    if (selectable && adapterPosition <= 0) {
                        // For a parent that is INSTALLED or UNINSTALLATION_FAILED the tap does
                        // nothing; otherwise each uninstalled sub-region is passed to
                        // triggerDownload.
                        if (region.state != MapRegionState.INSTALLED
                            && region.state != MapRegionState.UNINSTALLATION_FAILED) {

                            // If we have a region selected and the topmost item is download,
                            // trigger download for all uninstalled sub regions.
                            for (subRegion in MapRegionUtils.getUninstalledRegions(region.subRegions)) {
                                triggerDownload(subRegion)
                            }
                        }
                    } else {
                        // Rows other than the parent row that have sub-regions open them instead
                        // of downloading.
                        openSubRegions()
                    }
                } else {
                    // A region without sub-regions is downloaded or cancelled directly.
                    triggerDownload(region)
                }
            }
        }

        private fun openSubRegions() {
            mapRegion?.let { region ->
                if (region.subRegions.isNotEmpty()) {
                    // Clear focus for search text after selecting a region.
                    if (parentFragment is DownloadMapsFragment2) {
                        // Search focus and the keyboard are cleared before the child screen is
                        // pushed.
                        parentFragment.clearSearchFocus()
                    }

                    // Open a fragment for all sub regions of current region.
                    val fragment = DownloadMapsFragment2()
                    fragment.setParentRegion(region)
                    parentFragment.pushChild(fragment)
                }
            }
        }

        private fun triggerDownload(region: MapRegion) {
            // Not installed or failed regions start installing, a region in FETCHING has its fetch
            // cancelled, and every other state is left as it is.
            when (region.state) {
                MapRegionState.NOT_INSTALLED, MapRegionState.INSTALLATION_FAILED -> {
                    AnalyticsContext.mapProjectionActive = false
                    MapLoaderService.installRegion(region)
                }
                MapRegionState.FETCHING -> MapLoaderService.cancelFetch(region)
                else -> {}
            }
        }
    }

    private companion object {
        val LOG: Logger = Logger.getLogger("DownloadMapsSubRegionsAdapter")
    }
}
