/*
 * Shows a searchable list of map regions, lets the user step into sub-regions and starts downloads
 * through a chain of confirmation dialogs. The view model is built from the parent region id in
 * the fragment arguments. Its region list feeds the adapter, and search bar text is passed back to
 * it. Opening a sub-region pushes a new instance of this same fragment with that region's id, so
 * each level of the region tree is its own fragment. A download request goes through the base-map
 * dialog, then the legal dialog, then the permission check, re-entering downloadMaps after each
 * confirmation.
 */
package com.torvatec.connride.ui.more.downloadmaps.selectandloadmaps

import android.app.Service
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvatec.connride.AppColors
import com.torvatec.connride.AppDrawables
import com.torvatec.connride.AppStyles
import com.torvatec.connride.LayoutResources
import com.torvatec.connride.StringResources
import com.torvatec.connride.databinding.DownloadRegionsFragmentBinding
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.ui.dialog.DialogFactory
import com.torvatec.connride.ui.widget.searchbar.SearchBar
import com.torvatec.connride.utils.DialogUtils
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.util.Locale

class DownloadRegionsFragment : TabChildToolbarFragment() {

    /**
     * The arguments are read only when the view model is first created. Without a parent id it
     * receives -1.
     */
    private val viewModel by viewModel<DownloadRegionsViewModel> {
        parametersOf(arguments?.getInt(PARENT_REGION_ID) ?: -1)
    }

    private var binding: DownloadRegionsFragmentBinding? = null

    /**
     * The first callback gets the chosen regions with both confirmation flags. The second gets the
     * id of a region whose children should be shown.
     */
    private val adapter = RegionsAdapter(
        { regions, baseMap, legal -> downloadMaps(regions, baseMap, legal) },
        { region -> showSubRegion(region) }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflating through a themed wrapper applies the default style whatever theme the host
        // uses.
        val inflaterWithStyle =
            LayoutInflater.from(ContextThemeWrapper(context, AppStyles.DEFAULT))

        viewModel.searchText.set(
            context?.getString(StringResources.SEARCH_HINT)
        )
        // The configuration locale is used when a context exists, otherwise the JVM default.
        viewModel.setLocale(context?.resources?.configuration?.locale ?: Locale.getDefault())
        // Tying the observer to viewLifecycleOwner stops list updates once this view is destroyed.
        viewModel.regions.observe(viewLifecycleOwner) { adapter.submitList(it!!) }

        val b = DataBindingUtil.inflate<DownloadRegionsFragmentBinding>(
            inflaterWithStyle,
            LayoutResources.FRAGMENT_DOWNLOAD_REGIONS,
            container,
            false
        )

        val recyclerView = b.recyclerView

        recyclerView.itemAnimator?.setAddDuration(0L)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

        val dividerItemDecoration = DividerItemDecoration(
            recyclerView.context,
            DividerItemDecoration.VERTICAL
        )
        ContextCompat.getDrawable(recyclerView.context, AppDrawables.DIVIDER)?.let {
            dividerItemDecoration.setDrawable(it)
        }
        recyclerView.addItemDecoration(dividerItemDecoration)
        recyclerView.setHasFixedSize(false)

        val searchBar = b.searchBar
        searchBar.setColors(AppColors.SEARCH_BACKGROUND, AppColors.SEARCH_TEXT)
        searchBar.setSearchBarListener(object : SearchBar.SearchBarListener {
            override fun onSearchTextChanged(text: String, usedByKeyboard: Boolean) {
                viewModel.search(text)
            }
        })

        b.viewModel = viewModel
        binding = b

        return binding?.root
    }

    /**
     * The new fragment reads this id back through PARENT_REGION_ID when it builds its own view
     * model.
     */
    private fun showSubRegion(parentMapRegionId: Int) {
        val fragment = DownloadRegionsFragment()
        fragment.arguments = bundleOf(
            PARENT_REGION_ID to parentMapRegionId
        )
        pushChildFragment(fragment)
    }

    /**
     * Each confirmation calls this method again with its flag set and the dialog's context, so the
     * checks always run in order. Example: if the regions need both, the base-map dialog shows
     * first. Confirming it calls back with baseMap true and legal false, which shows the legal
     * dialog. Confirming that calls back with both true and reaches the permission check. With a
     * null context no dialog is shown and the chain stops.
     */
    @VisibleForTesting
    internal fun downloadMaps(
        regions: List<MapRegion>,
        baseMap: Boolean,
        legal: Boolean,
        tempContext: Context? = context
    ) {
        if (!baseMap && DialogUtils.needsBaseMapsHint(regions)) {
            if (tempContext != null) {
                DialogFactory.createBaseMapDialog(tempContext) {
                    downloadMaps(regions, baseMap = true, legal = false, it)
                }.show()
            }
        } else {
            if (!legal && DialogUtils.needsLegalDisclaimer(regions)) {
                if (tempContext != null) {
                    DialogFactory.createLegalDialog(tempContext) {
                        downloadMaps(regions, baseMap = true, legal = true, it)
                    }.show()
                }
            } else {
                // The callback opens a region dialog for the item it is given, but only while a
                // context is available.
                DialogUtils.checkPermissions(regions, true) { item ->
                    if (tempContext != null) {
                        DialogFactory.createRegionDialog(tempContext, item)?.show()
                    }
                }
            }
        }
    }

    /**
     * Hiding the keyboard here keeps it from staying open after the search bar loses the screen.
     */
    override fun onStop() {
        super.onStop()
        hideKeyboard()
    }

    override fun onDestroyView() {
        binding?.recyclerView?.adapter = null
        binding = null
        super.onDestroyView()
    }

    private fun hideKeyboard() {
        view?.let {
            val imm = it.context?.getSystemService(Service.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is only hidden when an input method is active. The window token ties
            // the request to this fragment's view.
            if (imm.isActive)
                imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    companion object {

        /**
         * showSubRegion writes this argument key and the view model factory reads it.
         */
        private const val PARENT_REGION_ID = "parentRegionID"
    }
}
