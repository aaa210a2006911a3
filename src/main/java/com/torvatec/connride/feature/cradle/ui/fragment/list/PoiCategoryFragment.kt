/*
 * Shows a list of POI categories in a cradle list screen and sends each tap either to a deeper
 * category list or to the destinations of a single category. newInstance stores the optional
 * category type and search scope as enum names in the arguments. setupContent reads them back,
 * sets the header icon and loads either the children of that category or the top-level categories
 * through PoiCategoryResolver. Each load callback replaces the categories field, builds a new
 * adapter from it and then calls onFinished, so onItemSelected indexes the same list the adapter
 * shows. The search scope is passed unchanged to every screen opened from here.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.list

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvatec.cnrd.feature.cradle.CradleResourceIds2
import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.connride.event.events.poi.PoiCategoryResolver
import com.torvatec.connride.navigation.model.PoiCategory
import com.torvatec.connride.navigation.model.PoiCategoryType
import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
class PoiCategoryFragment : CradleListFragment() {

    companion object {
        private const val ARG_CATEGORY_TYPE = "arg_category_type"
        private const val ARG_SEARCH_TYPE = "arg_search_type"

        @JvmStatic
        fun newInstance(
            categoryType: PoiCategoryType? = null, searchItems: CradlePoiSearchFragment.PoiSearchItems? = null
        ): PoiCategoryFragment {
            return PoiCategoryFragment().apply {
                arguments = Bundle().apply {
                    // Enums are stored by name so the getters can rebuild them with valueOf; a
                    // null argument stores a null string, which the getters read back as null.
                    putString(ARG_CATEGORY_TYPE, categoryType?.name)
                    putString(ARG_SEARCH_TYPE, searchItems?.name)
                }
            }
        }

        /**
         * Fuel, petrol station and charging station share the fuel icon. Any unlisted type gives
         * null, which setupContent replaces with the default icon and the top-level list leaves
         * without an icon.
         */
        fun getCategoryIcon(category: PoiCategoryType): Int? = when (category) {
            PoiCategoryType.POI_GROUP_FUEL_AND_ENERGY, PoiCategoryType.POI_CATEGORY_TYPE_PETROL_STATION, PoiCategoryType.POI_GROUP_CHARGING_STATION -> DrawableRes.iconFuel
            PoiCategoryType.POI_GROUP_EAT_DRINK -> DrawableRes.iconEatDrink
            PoiCategoryType.POI_GROUP_HEALTH -> DrawableRes.iconHealth
            PoiCategoryType.POI_GROUP_LODGING -> DrawableRes.iconLodging
            PoiCategoryType.POI_GROUP_PARK_REST -> DrawableRes.iconParkRest
            PoiCategoryType.POI_GROUP_OTHER -> DrawableRes.iconOther
            else -> null
        }
    }

    private var categories: List<PoiCategory> = emptyList()

    private val categoryTypeArgument: PoiCategoryType?
        get() = arguments?.getString(ARG_CATEGORY_TYPE)?.let { PoiCategoryType.valueOf(it) }

    private val searchItemsArgument: CradlePoiSearchFragment.PoiSearchItems?
        get() = arguments?.getString(ARG_SEARCH_TYPE)?.let { CradlePoiSearchFragment.PoiSearchItems.valueOf(it) }

    override fun setupContent(onFinished: () -> Unit) {
        val categoryIcon = categoryTypeArgument?.let { getCategoryIcon(it) }
        binding.headerIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), categoryIcon ?: DrawableRes.iconDefault))

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // Without a category type argument the top-level categories are listed
        categoryTypeArgument?.let { categoryType ->
            loadChildCategories(categoryType, onFinished)
        } ?: run {
            loadTopLevelCategories(onFinished)
        }
    }

    private fun loadChildCategories(categoryType: PoiCategoryType, onFinished: () -> Unit) {
        // Only the first returned category is used: its name becomes the header and its children
        // become the list. If the callback gets an empty list, header and adapter stay as they
        // were, but onFinished is still called.
        PoiCategoryResolver.loadCategories(categoryType) { categories ->
            categories.firstOrNull()?.let { category ->
                binding.headerTitle.text = category.name
                this.categories = category.children
                binding.recyclerView.adapter =
                    PoiListAdapter(this.categories.map { ListItem(it.name) }, onItemClickListener)
                // The empty view is only ever made visible here, never hidden again.
                if (this.categories.isEmpty()) {
                    binding.emptyView.visibility = View.VISIBLE
                }
            }
            onFinished()
        }
    }

    private fun loadTopLevelCategories(onFinished: () -> Unit) {
        // A missing search argument counts as the current location. For example ALONG_ROUTE gives
        // the header "<search title> <along-route text>".
        val destination = when (searchItemsArgument) {
            CradlePoiSearchFragment.PoiSearchItems.AT_DESTINATION -> CradleResourceIds2.searchAtDestination
            CradlePoiSearchFragment.PoiSearchItems.ALONG_ROUTE -> CradleResourceIds2.searchAlongRoute
            CradlePoiSearchFragment.PoiSearchItems.AT_CURRENT_LOCATION, null -> CradleResourceIds2.searchAtCurrentLocation
        }.let { getString(it) }

        binding.headerTitle.text = "${getString(CradleResourceIds2.poiSearchTitle)} $destination"

        PoiCategoryResolver.loadCategories { categories ->
            this.categories = categories
            // Each top-level item gets an icon from its category type; a category with no type, or
            // an unmapped type, gets none.
            binding.recyclerView.adapter = PoiListAdapter(categories.map { category ->
                ListItem(
                    textLeft = category.name, iconLeft = category.type?.let { getCategoryIcon(it) })
            }, onItemClickListener)
            if (this.categories.isEmpty()) {
                binding.emptyView.visibility = View.VISIBLE
            }
            onFinished()
        }
    }

    /**
     * Group detection relies on the enum constant name, so POI_GROUP_LODGING is a group while
     * POI_CATEGORY_TYPE_PETROL_STATION is not.
     */
    private fun isGroupCategory(type: PoiCategoryType) = type.name.startsWith("POI_GROUP")

    override fun onItemSelected(position: Int) {
        // Positions outside the list and categories without a type are ignored.
        categories.getOrNull(position)?.type?.let { type ->
            // Groups open a further category list, single categories open the destinations
            if (isGroupCategory(type)) {
                // Opens another instance of this fragment with the tapped group as its argument,
                // so the next screen lists that group's children.
                showFragment(newInstance(type, searchItemsArgument))
            } else {
                // The destinations screen gets this screen's category argument as the parent,
                // which is null on the top level, together with the tapped type and the search
                // scope.
                showFragment(
                    CradlePoiDestinationsFragment.newInstance(
                        categoryTypeArgument, type, searchItemsArgument
                    )
                )
            }
        }
    }
}
