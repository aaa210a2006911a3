/*
 * Shows a searchable list of map regions: either a top-level list given through setRegions, or the
 * sub-regions of one region given through setParentRegion. One of the two must be called before
 * onViewCreated, because that is where the adapter is built from whichever was set. Between
 * onStart and onStop the adapter is registered with MapLoader as a listener, so rows are redrawn
 * as regions change. Each search-bar edit reruns filterRegions, which either restores the sorted
 * list or shows fuzzy matches from MapRegionSearcher. Opening a region from a row pushes another
 * instance of this fragment configured with setParentRegion.
 */
package com.torvatec.connride.ui.more.downloadmaps

import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvatec.connride.ColorRes
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.StringResources
import com.torvatec.connride.StyleRes
import com.torvatec.connride.databinding.DownloadMapsFragmentBinding
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.MapLoader
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.navigation.util.MapRegionUtils
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.ui.viewmodel.DownloadMapsViewModel
import com.torvatec.connride.ui.widget.searchbar.SearchBar
import java.util.Locale

class DownloadMapsFragment2 : TabChildToolbarFragment() {
    private var viewModel: DownloadMapsViewModel? = null
    private var binding: DownloadMapsFragmentBinding? = null
    private var adapter: DownloadMapsSubRegionsAdapter? = null
    /**
     * When non-null, the adapter shows this region as its first row and the screen title is its
     * name; when null, the list is top-level with the generic title.
     */
    private var selectedRegion: MapRegion? = null
    private var regions: List<MapRegion>? = null

    fun setRegions(regions: List<MapRegion>) {
        // Clearing the parent makes onViewCreated take the top-level branch even if
        // setParentRegion was called earlier.
        selectedRegion = null
        this.regions = MapRegionUtils.sortByName(regions)
    }

    fun setParentRegion(parentRegion: MapRegion) {
        selectedRegion = parentRegion
        regions = MapRegionUtils.sortByName(parentRegion.subRegions)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new view model is made each time the view is created, so the title is set again in
        // onViewCreated.
        viewModel = DownloadMapsViewModel()
        // Inflating through a ContextThemeWrapper applies StyleRes.themeRes to this layout
        // whatever theme the host context has.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(ContextThemeWrapper(context, StyleRes.themeRes)),
            LayoutIds.download_maps_fragment,
            container,
            false)
        binding?.viewModel = viewModel

        return binding?.root
    }

    override fun onStop() {
        super.onStop()
        // The listener is only removed when NavigationManager reports it is initialized; otherwise
        // this step is skipped.
        if (NavigationManager.isInitialized()) {
            adapter?.let { MapLoader.getInstance().removeListener(it) }
        }
    }

    override fun onStart() {
        super.onStart()
        // Updates are not heard while detached, so rebinding every row on start brings states that
        // changed in between up to date.
        adapter?.let {
            MapLoader.getInstance().addListener(it)
            it.notifyDataSetChanged()
        }
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A parent region takes precedence; the plain regions list is used only when no parent was
        // set.
        selectedRegion?.let {
            adapter = DownloadMapsSubRegionsAdapter(it, this)
            viewModel?.title?.set(it.name)
        } ?: regions?.let {
            adapter = DownloadMapsSubRegionsAdapter(it, this)
            viewModel?.title?.set(getString(StringResources.download_maps_title))
        }


        binding?.regionList?.let { recyclerView ->
            recyclerView.itemAnimator?.setAddDuration(0)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            val dividerDecor = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
            ContextCompat.getDrawable(recyclerView.context, DrawableRes.list_divider)?.let { dividerDecor.setDrawable(it) }
            recyclerView.addItemDecoration(dividerDecor)
            recyclerView.setHasFixedSize(false)
        }

        binding?.searchBar?.apply {
            setIconAndTextColor(colorRes = ColorRes.search_bar_icon, textColorRes = ColorRes.search_bar_text)
            setSearchBarListener(object : SearchBar.SearchBarListener {
                // Every text change refilters immediately; the inputForcedHidden flag is not used.
                override fun onSearchTextChanged(text: String, inputForcedHidden: Boolean) =
                    filterRegions(text)
            })
        }
    }

    private fun hideKeyboard() {
        view?.run {
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm.isActive) {
                imm.hideSoftInputFromWindow(windowToken, 0)
            }
        }
    }

    private fun filterRegions(text: String?) {
        // If neither setter was called there is no adapter, and searching does nothing.
        val localAdapter = adapter ?: return

        if (text.isNullOrEmpty()) {
            // Empty text restores the full sorted list with search mode off, so the adapter puts
            // the parent row back when selectedRegion is set.
            regions
                ?.let { MapRegionUtils.sortByName(it) }
                ?.let { localAdapter.setRegions(it, selectedRegion, false) }
        } else {
            // The configuration locale drives collation and fuzzy matching; the JVM default is
            // used when there is no context.
            val locale = context?.resources?.configuration?.locale ?: Locale.getDefault()
            val searchResult = MapRegionSearcher.searchMostFitting(regions, text, locale)
            // Passing true makes the adapter drop the parent row and mark rows non-selectable, so
            // results behave as plain rows.
            localAdapter.setRegions( searchResult, selectedRegion, true)
        }

        // The adapter's setRegions does not notify, so this call is what redraws the list after
        // either branch.
        localAdapter.notifyDataSetChanged()
    }

    // Clears the focus of the search text field and hides the keyboard.
    fun clearSearchFocus() {
        binding?.searchBar?.clearFocus()
        hideKeyboard()
    }
}
