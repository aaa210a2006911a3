/*
 * Shows search results as collapsible category sections through ExpandableGroupAdapter, using
 * header rows, result rows and a placeholder row when nothing matches. setSearchResults builds
 * sections in a fixed order (FAVORITES, HISTORY, CONTACTS, POIS_AND_ADDRESSES) and hands them to
 * replaceItems. Categories the user collapsed are kept in selectedCategories, so a later rebuild
 * keeps them collapsed unless only one category is present. Row clicks and "show more" clicks go
 * to the SearchResultListener, and each row's distance label uses the unit given to
 * setDistanceUnit.
 */
package com.torvatec.connride.ui.map.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.torvatec.connride.databinding.CategoryItemBinding
import com.torvatec.connride.databinding.ItemSearchProgressBinding
import com.torvatec.connride.databinding.ItemSearchResultBinding
import com.torvatec.connride.domain.search.SearchCategory
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.ui.expandable.ExpandableGroupAdapter
import com.torvatec.connride.ui.expandable.ExpandableListItem
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.utils.extensions.database.buildDisplayText

/**
 * Recycler view adapter for search results. Supports default results as well as
 * category selection. Uses [ExpandableGroupAdapter] to support category selection
 * and deselection.
 */
class SearchResultsAdapter(private val searchListener: SearchResultListener) :
        ExpandableGroupAdapter<SearchCategory, MapSearchItem>() {

    /**
     * Categories the user collapsed. Collapsing adds an entry and expanding removes it, and the
     * set outlives setSearchResults calls.
     */
    private val selectedCategories = mutableSetOf<SearchCategory>()
    /**
     * The value that isPruningEnabled reports to the base adapter.
     */
    private var selectionEnabled = false
    /**
     * Unit used to format each row's distance, kilometres until setDistanceUnit is called.
     */
    private var distanceUnit = DistanceUnit.KM

    /**
     * Inflates the appropriate view holder for the given [viewType]
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // 0: category header, -2: placeholder, -1: search result
        return when (viewType) {
            // Header and result holders get the listener so their clicks can be forwarded, and any
            // unknown view type throws IllegalArgumentException.
            0 -> CategoryViewHolder(CategoryItemBinding.inflate(inflater, parent, false), searchListener)
            -2 -> PlaceholderViewHolder(ItemSearchProgressBinding.inflate(inflater, parent, false))
            -1 -> SearchItemViewHolder(ItemSearchResultBinding.inflate(inflater, parent, false), searchListener)
            else -> throw IllegalArgumentException("viewType is not valid")
        }
    }

    override fun isPruningEnabled(): Boolean = selectionEnabled

    /**
     * Builds the ui representation of one search category
     *
     * @param category The search category e.g. Favorites
     * @param searchItems List of search items corresponding to this category
     * @param alwaysExpanded If true, the category will always be expanded, false otherwise
     */
    private fun buildCategorySection(category: SearchCategory, searchItems: List<MapSearchItem>?,
                                     alwaysExpanded: Boolean): ExpandableListItem<SearchCategory, MapSearchItem>? {

        // do not add this section at all if it's empty
        if (searchItems == null || searchItems.isEmpty()) {
            // Null tells the caller to skip this category, and a null list is treated the same as
            // an empty one.
            return null
        }

        val expandedListItem = ExpandableListItem<SearchCategory, MapSearchItem>(category)
        // The section is open when forced or when the user has not collapsed it. For example,
        // HISTORY in selectedCategories stays collapsed when two category keys are present, but it
        // opens when the map has only one key.
        expandedListItem.isExpanded = alwaysExpanded || !selectedCategories.contains(category)
        // Children keep the order of searchItems.
        expandedListItem.children += searchItems.map { expandedListItem.createContentChild(it) }
        return expandedListItem
    }

    /**
     * Sets the search result items given a mapping between a [SearchCategory] and a list of
     * [MapSearchItem]s.
     */
    fun setSearchResults(searchResultItems: Map<SearchCategory, List<MapSearchItem>>?) {
        val result: MutableList<ExpandableListItem<SearchCategory, MapSearchItem>> = mutableListOf()

        // Is true if only one category should be displayed
        val expandCategories = searchResultItems?.keys?.size == 1

        // Only these four categories are read, in this order. Other keys are ignored but still
        // count toward the single-key check above, so {FAVORITES: [a], HISTORY: []} has two keys
        // and FAVORITES is not forced open, even though it is the only section built.
        searchResultItems?.let {
            buildCategorySection(SearchCategory.FAVORITES, searchResultItems[SearchCategory.FAVORITES], expandCategories)?.let {
                result += it
            }
            buildCategorySection(SearchCategory.HISTORY, searchResultItems[SearchCategory.HISTORY], expandCategories)?.let {
                result += it
            }
            buildCategorySection(SearchCategory.CONTACTS, searchResultItems[SearchCategory.CONTACTS], expandCategories)?.let {
                result += it
            }
            buildCategorySection(SearchCategory.POIS_AND_ADDRESSES, searchResultItems[SearchCategory.POIS_AND_ADDRESSES], expandCategories)?.let {
                result += it
            }
        }

        // A null map, or one whose four categories are all empty, gives a single placeholder row.
        if (result.isEmpty()) {
            result += ExpandableListItem.placeholder<SearchCategory, MapSearchItem>()
        }

        // The whole new list replaces the previous sections in the base adapter.
        replaceItems(result)
    }

    fun setDistanceUnit(unit: DistanceUnit) {
        distanceUnit = unit
        // Rebinds every row so existing distance labels are reformatted in the new unit.
        notifyDataSetChanged()
    }

    override fun onBindContent(holder: RecyclerView.ViewHolder, content: MapSearchItem) {
        // Only result rows show item data, and other holder types are left untouched.
        when (holder) {
            is SearchItemViewHolder -> holder.bindSearchItem(content)
        }
    }

    override fun onBindGroup(holder: RecyclerView.ViewHolder, group: SearchCategory, isExpanded: Boolean) {
        // isSingleGroup from the base adapter decides whether the header offers expand and
        // collapse.
        when (holder) {
            is CategoryViewHolder -> holder.bindCategory(group, isExpanded, isSingleGroup())
        }
    }

    private inner class CategoryViewHolder(private val binding: CategoryItemBinding,
                                           private val listener: SearchResultListener) :
            RecyclerView.ViewHolder(binding.root) {

        fun bindCategory(searchCategory: SearchCategory, isExpanded: Boolean, hasOnlySingleCategory: Boolean) {
            binding.setTitle(binding.root.context.getString(searchCategory.titleResId))
            // Only FAVORITES and HISTORY headers are marked editable.
            binding.setEditable(searchCategory == SearchCategory.FAVORITES || searchCategory == SearchCategory.HISTORY)
            binding.setExpanded(isExpanded)
            binding.setExpandable(!hasOnlySingleCategory)
            // The click acts on the isExpanded value captured at this bind. Collapsing records the
            // category and expanding forgets it, so the next setSearchResults restores the choice.
            binding.expandIcon.setOnClickListener {
                if (isExpanded) {
                    collapseGroup(searchCategory)
                    selectedCategories.add(searchCategory)
                } else {
                    expandGroup(searchCategory)
                    selectedCategories.remove(searchCategory)
                }
            }
            // "Show more" forwards the category to the listener instead of changing the list here.
            binding.showMoreButton.setOnClickListener { listener.onCategoryClicked(searchCategory) }
        }
    }

    private inner class SearchItemViewHolder(
            private val binding: ItemSearchResultBinding,
            private val listener: SearchResultListener
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bindSearchItem(searchItem: MapSearchItem) {
            // A null distance passes null to the binding, and otherwise the distance is formatted
            // in the current distanceUnit.
            binding.setDistance(searchItem.distance?.let {
                DistanceFormatter(binding.root.context.resources).formatDistance(it, distanceUnit)
            })
            binding.placeName.text = searchItem.place.buildDisplayText(false)
            binding.setIconResId(searchItem.iconResId)
            // The click forwards the Place, not the MapSearchItem.
            binding.root.setOnClickListener { listener.onPlaceClicked(searchItem.place) }
        }
    }

    /**
     * Only shows its layout, and nothing is bound to it.
     */
    private inner class PlaceholderViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
}
