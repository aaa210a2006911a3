package com.torvatec.connride.ui.more.downloadmaps.update

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.StringResources
import com.torvatec.connride.databinding.ItemMapRegionBinding
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.navigation.model.MapRegionState
import com.torvatec.connride.navigation.model.MapUpdateInfo
import com.torvatec.connride.navigation.util.MapRegionUtils
import com.torvatec.connride.ui.more.downloadmaps.MapRegionActions

/**
 * Adapter for showing available updates in maps in minimal form.
 *
 * @param context Parent context.
 * @param viewModel View model to be used.
 * @param lifecycleOwner  Lifecycle owner for LiveData observing.
 */
class UpdateMapsAdapter(
    private val context: Context,
    private val viewModel: UpdateMapsViewModel,
    private val lifecycleOwner: LifecycleOwner,
) : RecyclerView.Adapter<UpdateMapsViewHolder>() {

    /**
     * Flattened tree of available regions.
     */
    private val items: MutableList<MapRegion> = mutableListOf()

    /**
     * Region group, if displaying such.
     */
    private var regionGroup: MapUpdateInfo? = null

    init {
        // Only the row at position 0 is rebound when the update-in-progress flag changes.
        viewModel.updateInProgressView.observeWith(lifecycleOwner) { _ -> notifyItemChanged(0) }
    }

    /**
     * Called when start downloading a region.
     */
    private fun startRegionDownload(region: MapRegion) {
        viewModel.updateMapRegion(region)
    }

    /**
     * Returns if we are downloading all maps.
     */
    private val isDownloading: Boolean
        get() = regionGroup?.let {
            // This is true only when a group is set and it is a base map update.
            return it.isBaseMapUpdate()
        } ?: false

    override fun onBindViewHolder(holder: UpdateMapsViewHolder, position: Int) {
        val regionViewModel = items[position]

        holder.binding.isBaseMapUpdate = isDownloading
        holder.binding.isHeaderVisible = true
        // Position 0 is always the synthetic base-map row added in setRegionGroup.
        holder.binding.isGroupTop = position == 0
        holder.binding.region = regionViewModel

        // disable downloads for sub-regions of the base map regions
        // during download of all maps
        holder.binding.isDownloadDisabled = ((isDownloading && position > 0) || (viewModel.updateInProgressView.value == true))

        // A new actions object is set on every bind, so a recycled holder never downloads the
        // region it showed before.
        holder.binding.actions = object : MapRegionActions {
            override fun onDownload() {
                startRegionDownload(regionViewModel)
            }

            override fun onDismiss() {
            }
        }
        holder.binding.lifecycleOwner = lifecycleOwner
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpdateMapsViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ItemMapRegionBinding.inflate(layoutInflater, parent, false)

        return UpdateMapsViewHolder(binding)
    }

    /**
     * Assigns a region group.
     *
     * @param group The region group to load.
     */
    fun setRegionGroup(group: MapUpdateInfo?) {
        // remember group
        regionGroup = group

        // create base map region
        val baseMap = MapRegionUtils.NotInstalledMapRegion(0, context.getString(StringResources.update_maps_button))
        // The base-map row is created with id 0 and carries every region of the group as a
        // sub-region. With a null group it gets an empty list and is still shown.
        baseMap.setState(MapRegionState.NOT_INSTALLED)
        baseMap.setSubRegions(group?.getRegions() ?: listOf(), false)

        // parse group
        items.clear()
        // The base-map row always comes first. After any call there is at least one item, even for
        // a null group.
        items.add(baseMap)
        group?.getRegions()?.let {
            var downloadSize = 0L
            for (sub in it) {
                // The base row shows the sum of all region sizes. For example, regions of 120 and
                // 80 MB give 200 MB.
                downloadSize += sub.getSizeBytes(true)
            }
            baseMap.setUpdateDownloadSizeBytes(downloadSize)
            // Only the displayed rows are sorted. The base map's sub-region list keeps the group's
            // order.
            items.addAll(MapRegionUtils.sortByName(it.toMutableList()))
        }

        notifyDataSetChanged()
    }

    /**
     * Called when a region has been updated.
     *
     * @param mapRegion The updated map region.
     */
    fun onRegionUpdated(mapRegion: MapRegion) {
        // Regions are found with equals. Updates for regions not in the list are ignored.
        val index = items.indexOf(mapRegion)
        if (index != -1) {
            notifyItemChanged(index)
        }
    }
}
