/*
 * Shows a fixed list of three POI search modes and opens a category screen for the chosen one. The
 * enum supplies the row labels and also maps a clicked position back to a mode, so row order must
 * match enum declaration order. setupContent fills the header and list, then signals completion,
 * and onItemSelected passes the chosen mode to PoiCategoryFragment through ChildFragmentHost.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.list

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvatec.cnrd.feature.cradle.CradleResourceIds
import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.connride.feature.cradle.child.ChildFragmentHost
import com.torvatec.connride.foundation.resources.StringResources

@ExperimentalUnsignedTypes
class CradlePoiSearchFragment : CradleListFragment() {

    /**
     * Each label is resolved through StringResources once, when the enum class is first
     * initialized.
     */
    enum class PoiSearchItems(
        val listItem: ListItem? = null
    ) {
        ALONG_ROUTE(
            listItem = ListItem(
                textLeft = StringResources.getString(CradleResourceIds.poiSearchAlongRoute)
            )
        ),
        AT_DESTINATION(
            listItem = ListItem(
                textLeft = StringResources.getString(CradleResourceIds.poiSearchAtDestination)
            )
        ),
        AT_CURRENT_LOCATION(
            listItem = ListItem(
                textLeft = StringResources.getString(CradleResourceIds.poiSearchAtCurrentLocation)
            )
        )
    }

    /**
     * Positions match values() indexes in onItemSelected only while every constant has a non-null
     * listItem.
     */
    private fun buildListItems(): List<ListItem> =
        PoiSearchItems.values().mapNotNull { it.listItem }

    override fun setupContent(onFinished: () -> Unit) {
        binding.headerIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), DrawableRes.poiSearchHeaderIcon))
        binding.headerText.text = getString(CradleResourceIds.poiSearchTitle)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = PoiListAdapter(buildListItems(), onItemClickListener = onItemClickListener)
        // Completion is signalled only after the adapter is attached.
        onFinished()
    }

    override fun onItemSelected(position: Int) {
        // getOrNull makes out-of-range positions do nothing; for example, position 3 matches no
        // constant.
        PoiSearchItems.values().getOrNull(position)?.let { poiSearchItem ->
            ChildFragmentHost.showChild(this, PoiCategoryFragment.newInstance(searchItems = poiSearchItem))
        }
    }
}
