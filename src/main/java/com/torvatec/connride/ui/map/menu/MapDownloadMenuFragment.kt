/*
 * Shows a menu of downloadable map regions, built either from a region array passed in the
 * arguments or from regions looked up around a geographic point. The companion factories fill a
 * Bundle and set the map tab as target fragment. onCreate turns those arguments into menu items
 * and registers a map-loader listener, which onDestroy removes while also cancelling any pending
 * lookup. Each item's id is its list index, and addedRegions and addedItemIds change in step so
 * that a region update can remove its row.
 */
package com.torvatec.connride.ui.map.menu

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.StringResources
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.MapInfoSource
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.MapLoadListeners
import com.torvatec.connride.navigation.component.MapLoader
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.service.MapLoaderService
import com.torvatec.connride.ui.map.MapTabFragmentV2
import com.torvatec.connride.ui.menu.MenuFragment
import com.torvatec.connride.ui.more.downloadmaps.DownloadMapsFragment
import com.torvatec.connride.ui.status.ShowMapUpdateDialogUseCase
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer
import com.torvatec.connride.utils.extensions.android.hasVisibleFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class MapDownloadMenuFragment : MenuFragment() {

    /**
     * Main-context scope for the point lookup; only its children are cancelled in onDestroy, so a
     * lookup still running when the fragment is destroyed adds no items.
     */
    private val scope = CoroutineScope(CoroutineDispatchers.mainContext())
    private var titleTextResource = StringResources.map_download_menu_title
    private val dataManager: MapInfoSource by inject()
    /**
     * Parallel to addedItemIds: the region at position k was added under the id at position k, and
     * both lists are only changed together.
     */
    private val addedRegions: MutableList<MapRegion> = mutableListOf()
    private val addedItemIds: MutableList<Long> = mutableListOf()

    /**
     * The index i becomes the item id. When showRootRegionName is set, the root region's name is
     * passed as the item's second text, so rows with equal names can be told apart.
     */
    private fun addMapRegion(i: Int, mapRegion: MapRegion, showRootRegionName: Boolean = false) {
        addedRegions.add(mapRegion)
        addedItemIds.add(i.toLong())
        val queryTitle: String? = if (showRootRegionName) getRootRegionName(mapRegion) else null
        addItem(i.toLong(), DrawableRes.ic_map_region, mapRegion.name, queryTitle) {
            dismiss()
            val targetFragment = targetFragment as? TabChildFragment
            // When map info is available, a tap only shows the update-required dialog, and only if
            // the target is a TabChildFragment and the live data holds a value; the download
            // branch runs only when no info is available.
            if (dataManager.isInfoAvailable) {
                val mapInfo = dataManager.mapInfoLiveData.value

                if (targetFragment != null && mapInfo != null) {
                    get<ShowMapUpdateDialogUseCase>().showAppUpdateRequiredDialog(targetFragment, mapInfo)
                }

            } else {
                AnalyticsContext.mapProjectionActive = false
                MapLoaderService.downloadRegion(mapRegion)
                // Nothing is replaced when the target fragment is not a TabChildFragment or has no
                // tab container, though the download has already been requested.
                targetFragment?.tabContainer?.replaceTabFragment(
                        TabFragmentContainer.TabPage.TAB_PAGE_MORE,
                        DownloadMapsFragment()
                )
            }
        }
    }

    /**
     * A non-empty region array takes precedence over a point. If neither is present, the menu
     * dismisses and returns before the title argument is read.
     */
    private fun readArguments() {
        clearItems()

        // Each element is cast, so an element that is not a MapRegion throws here.
        val regions = arguments?.getParcelableArray(ARG_DOWNLOADABLE_REGIONS)?.map { it as MapRegion }

        when {
            regions?.isNotEmpty() == true -> {
                // For example, with regions [A "Georgia", B "Georgia", C "Texas"], A and B get
                // root names and C does not; the ids are 0, 1 and 2.
                regions.forEachIndexed { i, region ->
                    // Regions sharing a name with another entry are labelled with their root region
                    addMapRegion(
                        i,
                        region,
                        regions.any { it.name == region.name && it !== region }
                    )
                }
            }
            arguments?.containsKey(ARG_DOWNLOADABLE_REGIONS_POINT) == true -> {
                val point = arguments?.getSerializable(ARG_DOWNLOADABLE_REGIONS_POINT) as GeoPosition
                loadAndAddRegionsAtPointAsync(point)
            }
            else -> {
                dismiss()
                return
            }
        }

        // The title only overrides the default when its key is present. It runs in onCreate,
        // before onViewCreated applies it.
        arguments?.takeIf { it.containsKey(ARG_TITLE_TEXT_RESOURCE) }?.let {
            titleTextResource = it.getInt(ARG_TITLE_TEXT_RESOURCE)
        }
    }

    /**
     * Follows the first parent until a region has no parent or lists itself as its parent. For
     * example, a city under a state under a country yields the country's name.
     */
    private fun getRootRegionName(mapRegion: MapRegion): String {
        val parent = mapRegion.parentRegions.firstOrNull()
        return if (parent == null || parent === mapRegion) {
            mapRegion.name
        } else {
            getRootRegionName(parent)
        }
    }

    /**
     * Items are added in result order with ids 0, 1, 2, and so on. A null result adds nothing and
     * leaves the menu open with no rows.
     */
    private fun loadAndAddRegionsAtPointAsync(center: GeoPosition) {
        scope.launch {
            showLoadingAndRunOnIODispatcher {
                fetchRegionsAt(center)
            }?.forEachIndexed { i, region ->
                addMapRegion(i, region)
            }
        }
    }

    /**
     * Wraps the callback-based lookup so the coroutine resumes with whatever list the map loader
     * reports.
     */
    private suspend fun fetchRegionsAt(location: GeoPosition): List<MapRegion>? = suspendCoroutine { cont ->
        NavigationManager.getInstance().mapLoader?.getMapRegionsAtPosition(location, null) { regions ->
                    cont.resume(regions)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()

        NavigationManager.getInstance().mapLoader?.addListener(regionLoaderListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.coroutineContext.cancelChildren()

        NavigationManager.getInstance().mapLoader?.removeListener(regionLoaderListener)
    }

    fun showInParentTab() {
        // The tag check keeps a second copy from being shown while one is already visible in the
        // target's fragment manager.
        targetFragment?.fragmentManager?.let { fragmentManager ->
            if (!fragmentManager.hasVisibleFragment(TAG)) {
                show(fragmentManager, TAG)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitleFromResource(titleTextResource)
    }

    /**
     * Item ids are the indices from addMapRegion, kept in addedItemIds alongside addedRegions, so
     * an update to a listed region removes the entry with the id it was added under. The menu
     * closes once no entries remain.
     */
    private val regionLoaderListener = object : MapLoadListeners {
        // indexOf matches by equality, and the removed id is the one stored at that same position,
        // so the row that goes away is the one for this region.
        override fun onMapRegionChanged(mapLoader: MapLoader, mapRegion: MapRegion) {
            val index = addedRegions.indexOf(mapRegion)
            if (index >= 0) {
                addedRegions.removeAt(index)
                removeItem(addedItemIds.removeAt(index))

                if (addedRegions.isEmpty()) {
                    dismiss()
                }
            }
        }
    }

    companion object {
        private const val TAG = "MapDownloadMenuFragment"
        private const val ARG_DOWNLOADABLE_REGIONS = "MapDownloadMenuFragment.ARG_DOWNLOADABLE_REGIONS"
        private const val ARG_DOWNLOADABLE_REGIONS_POINT = "MapDownloadMenuFragment.ARG_DOWNLOADABLE_REGIONS_POINT"
        private const val ARG_TITLE_TEXT_RESOURCE = "MapDownloadMenuFragment.ARG_TITLE_TEXT_RESOURCE"

        @JvmStatic
        fun newInstance(
                downloadableRegionsPoint: GeoPosition,
                targetFragment: MapTabFragmentV2,
                @StringRes titleTextResource: Int? = null
        ) = newInstanceWithArgFiller(targetFragment) {
            it.putSerializable(ARG_DOWNLOADABLE_REGIONS_POINT, downloadableRegionsPoint)
            titleTextResource?.let { resource ->
                it.putInt(ARG_TITLE_TEXT_RESOURCE, resource)
            }
        }

        @JvmStatic
        fun newInstance(
            downloadableRegions: List<MapRegion>,
            targetFragment: MapTabFragmentV2
        ) = newInstanceWithArgFiller(targetFragment) {
            it.putParcelableArray(ARG_DOWNLOADABLE_REGIONS, downloadableRegions.toTypedArray())
        }

        /**
         * Arguments and the target fragment are set before the fragment is returned, so
         * readArguments in onCreate finds them.
         */
        fun newInstanceWithArgFiller(targetFragment: MapTabFragmentV2, argFiller: (args: Bundle) -> Unit): MapDownloadMenuFragment {
            return MapDownloadMenuFragment().apply {
                val args = Bundle()
                argFiller(args)
                arguments = args
                setTargetFragment(targetFragment, 0)
            }
        }
    }
}
