/*
 * Shows a list of charging-station filter options for a POI search and opens the matching
 * destination search. `newInstance` stores the optional search type by enum name, and
 * `getSearchType` restores it. `setupContent` fills the header and builds the list from
 * `FilterItems`, which currently holds one entry. `onItemSelected` then opens the
 * destinations fragment for the EV charging category.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.list

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvatec.connride.R
import com.torvatec.connride.foundation.resources.StringResources
import com.torvatec.connride.navigation.model.PoiCategoryType

@ExperimentalUnsignedTypes
class CradlePoiChargingStationFilterFragment : CradleListFragment() {

    companion object {
        fun newInstance(type: CradlePoiSearchFragment.PoiSearchItems?): CradlePoiChargingStationFilterFragment {
            return CradlePoiChargingStationFilterFragment().apply {
                arguments = Bundle().also {
                    it.putString("arg_search_type", type?.name)
                }
            }
        }
    }

    /**
     * Returns null when no name was stored. A stored name that is not a `PoiSearchItems` constant
     * makes `valueOf` throw `IllegalArgumentException`.
     */
    private fun getSearchType(): CradlePoiSearchFragment.PoiSearchItems? {
        return arguments?.getString("arg_search_type")?.let {
            CradlePoiSearchFragment.PoiSearchItems.valueOf(it)
        }
    }

    override fun setupContent(onFinished: () -> Unit) {
        with(binding) {
            headerIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_charging_stations))
            headerText.text = getString(R.string.cradle_poi_charging_station)
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            // List order follows the declaration order of `FilterItems`.
            recyclerView.adapter = PoiListAdapter(FilterItems.entries.map { it.listItem }, onItemClickListener)
        }
        // Called only after the list and adapter are in place, so the caller sees finished
        // content.
        onFinished()
    }

    private enum class FilterItems {
        NO_FILTER;

        val listItem : ListItem
            get() = when (this) {
                NO_FILTER -> ListItem(textLeft = StringResources.getString(R.string.cradle_poi_all))
            }
    }

    override fun onItemSelected(position: Int) {
        // The same category is used as both the primary and outer type, so the search is not
        // narrowed to a sub-type.
        val poiCategoryType = PoiCategoryType.POI_CATEGORY_TYPE_EVS_CHARGING_STATION
        showFragment(CradlePoiDestinationsFragment.newInstance(poiCategoryType, poiCategoryType, getSearchType()))
    }
}
