/*
 * Shows the map regions that have updates and lets the user start downloading them. onCreateView
 * builds the adapter and the themed binding, configures the recycler view, binds the shared view
 * model and observes its mapInfo, and each value rebuilds the adapter's list through
 * setRegionGroup. While the fragment is resumed, a listener registered with the navigation
 * manager's map loader passes single-region changes to the adapter so that only the matching row
 * is redrawn. The adapter must exist before the mapInfo observer or the listener can fire, which
 * the order in onCreateView and onResume ensures.
 */
package com.torvatec.connride.ui.more.downloadmaps.update

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.StyleRes
import com.torvatec.connride.databinding.FragmentUpdateMapsBinding
import com.torvatec.connride.livedata.observeWith
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.MapLoader
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.navigation.model.MapUpdateInfo
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import org.koin.android.viewmodel.ext.android.sharedViewModel

/**
 * Fragment for selecting and downloading updated map regions.
 */
class UpdateMapsFragment : TabChildToolbarFragment(), UpdateMapsViewModel.UpdateStartListener {

    /**
     * The binding.
     */
    private lateinit var binding: FragmentUpdateMapsBinding

    /**
     * The adapter.
     */
    private lateinit var adapter: UpdateMapsAdapter

    /**
     * The [ViewModel].
     */
    private val viewModel: UpdateMapsViewModel by sharedViewModel()

    /**
     * The map loader listener.
     */
    private val mapLoaderListener = MapLoaderListener()

    /**
     * Updates the region list accordingly.
     *
     * @param regions The regions to display.
     */
    private fun updateRegions(regions: MapUpdateInfo?) {
        // A null group still leaves the list with one row, the base "update maps" entry.
        adapter.setRegionGroup(regions)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Nullable, since the context may be destroyed when this is called
        val context = this.context ?: return null

        // The adapter observes the view model's progress flag with the view lifecycle owner, so
        // its row-zero refresh stops when this view is destroyed.
        adapter = UpdateMapsAdapter(context, viewModel, viewLifecycleOwner)

        // Inflating through the wrapper applies StyleRes.themeRes to this layout only.
        val contextThemeWrapper = ContextThemeWrapper(context, StyleRes.themeRes)
        val layoutInflater = LayoutInflater.from(contextThemeWrapper)

        binding = FragmentUpdateMapsBinding.inflate(layoutInflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel

        binding.regionsRecyclerView.adapter = adapter

        // Configure recyclerview.
        val itemAnimator = DefaultItemAnimator()
        // With change animations off, notifyItemChanged calls from region updates redraw a row in
        // place instead of cross-fading it.
        itemAnimator.supportsChangeAnimations = false
        binding.regionsRecyclerView.itemAnimator = itemAnimator

        val dividerItemDecoration = DividerItemDecoration(context, RecyclerView.VERTICAL).apply {
            val drawable: Drawable? = ContextCompat.getDrawable(context, DrawableRes.divider)
            // If the drawable cannot be loaded, the decoration keeps its default divider.
            drawable?.let { setDrawable(it) }
        }
        binding.regionsRecyclerView.addItemDecoration(dividerItemDecoration)

        // allow the size to change with the adapter contents
        binding.regionsRecyclerView.setHasFixedSize(false)

        // bind view model
        viewModel.bind(this, viewLifecycleOwner)

        // observe
        viewModel.mapInfo.observeWith(viewLifecycleOwner) { updateRegions(it) }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        val navigationManager = NavigationManager.getInstance()
        // When the map loader is null, no listener is added and rows refresh only when mapInfo
        // changes.
        navigationManager.mapLoader?.addMapRegionListener(mapLoaderListener)
    }

    override fun onPause() {
        val navigationManager = NavigationManager.getInstance()
        // Removing the listener here pairs with adding it in onResume, so no updates reach the
        // adapter while paused.
        navigationManager.mapLoader?.removeMapRegionListener(mapLoaderListener)

        super.onPause()
    }

    /**
     * Nothing happens here when an update starts.
     */
    override fun onUpdateStarted() {
    }

    /**
     * Listener to react to map region updates.
     */
    private inner class MapLoaderListener : MapLoader.MapRegionListener {

        /**
         * Called when a map region has an update.
         *
         * @param mapRegion The updated map region.
         */
        override fun onMapRegionUpdated(mapRegion: MapRegion) {
            // The adapter finds the row with indexOf, so a region that is not in its list is
            // ignored.
            adapter.onRegionUpdated(mapRegion)
        }
    }
}
