/*
 * Drives an expandable RecyclerView whose groups are search categories and whose content rows are
 * place results. setCategories builds the groups, and onResultLoaded fills one group's rows when
 * its results arrive. Header, category and result clicks go to a CategoryListener. The editMode
 * flag is set when results belong to the edit category. In that mode the list becomes one expanded
 * edit group and pruning is off. The distance unit is held in a field and read on every result
 * bind.
 */
package com.torvatec.connride.ui.map.search.categorysearch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.databinding.CategoryItemBinding
import com.torvatec.connride.databinding.HeaderItemBinding
import com.torvatec.connride.databinding.ItemSearchResultBinding
import com.torvatec.connride.databinding.PlaceholderBinding
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.ui.expandable.ExpandableGroupAdapter
import com.torvatec.connride.ui.expandable.ExpandableListItem
import com.torvatec.connride.ui.map.search.MapSearchItem
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.utils.extensions.database.buildDisplayText

class CategorySearchAdapter(private val listener: CategoryListener) :
    ExpandableGroupAdapter<CategoryModel, MapSearchItem>() {

    private var editMode = false
    private var distanceUnit: DistanceUnit = DistanceUnit.KM

    /**
     * Each map entry becomes a group, and each of its subcategories becomes a group child, in the
     * map's iteration order. A null map yields null items, which then reach replaceItems
     * unchanged.
     */
    fun setCategories(categories: Map<SearchCategory2, Set<SearchCategory2>>?) {

        val items = categories?.mapTo(arrayListOf()) { (category, subCategories) ->
            ExpandableListItem<CategoryModel, MapSearchItem>(CategoryModel(category)).apply {
                subCategories.mapTo(children) { createGroupChild(CategoryModel(it)) }
            }
        }

        val firstItem = items
            ?.firstOrNull()
            ?.groupValue

        // Example: a map holding only GeneralCategory leaves the list untouched and just reports
        // GeneralCategory. A map holding only EditCategory is shown, highlighted and reported. An
        // empty map, or one with two or more entries, is only shown.
        if (items?.size == 1 && firstItem != null && !firstItem.isEdit) {
            // only send 1st cat when there are no edit functions
            notifyCategory(firstItem.category)
        } else {
            replaceItems(items)

            // With one group, this branch is reached only when that group is the edit category (or
            // has no value).
            if (items?.size == 1) {
                items.first().groupValue?.let {
                    highlightCategory(it)
                    notifyCategory(it.category)
                }
            }
        }
    }

    /**
     * The pair holds the category the results belong to and its results. editMode is recomputed on
     * every load, so results for any other category turn it off again.
     */
    fun onResultLoaded(result: Pair<SearchCategory2?, List<MapSearchItem>?>) {
        editMode = result.first == AbstractSearchCategory.EditCategory

        if (editMode) {
            replaceItems(
                listOf(
                    ExpandableListItem<CategoryModel, MapSearchItem>(CategoryModel(AbstractSearchCategory.EditCategory)).apply {
                        isExpanded = true
                        // A null or empty result still gets one content child holding null, so the
                        // edit group is never left without rows.
                        if (result.second.isNullOrEmpty())
                            children.add(createContentChild(null))
                        else
                            children.addAll(result.second!!.map { createContentChild(it) })
                    }
                )
            )
        } else {
            // Results with a null category are dropped. A fresh CategoryModel can stand for the
            // listed one because equality compares only the category.
            result.first?.let {
                updateContent(CategoryModel(it), result.second)
            }
        }
    }

    /**
     * Pruning, as the base adapter defines it, stays off while the edit group is shown.
     */
    override fun isPruningEnabled() = !editMode

    /**
     * A full rebind is needed because rows do not store the unit; it is read again in each result
     * bind.
     */
    fun setDistanceUnit(distanceUnit: DistanceUnit) {
        this.distanceUnit = distanceUnit
        notifyDataSetChanged()
    }

    /**
     * View types 1, 0, -1 and -2 give header, category, result and placeholder rows. Any other
     * type throws, so the types assigned to rows must stay within these four.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        LayoutInflater.from(parent.context).let {
            when (viewType) {
                1 -> HeaderViewHolder(HeaderItemBinding.inflate(it, parent, false))
                0 -> CategoryViewHolder(CategoryItemBinding.inflate(it, parent, false))
                -1 -> SearchItemViewHolder(ItemSearchResultBinding.inflate(it, parent, false))
                -2 -> EmptyViewHolder(PlaceholderBinding.inflate(it, parent, false))
                else -> throw IllegalArgumentException("viewType is not valid")
            }
        }

    override fun onBindGroup(holder: RecyclerView.ViewHolder, item: CategoryModel, isGroupSelected: Boolean) {
        when (holder) {
            is HeaderViewHolder -> holder.bind(item, isGroupSelected)
            is CategoryViewHolder -> holder.bind(item, isGroupSelected, isSingleGroup())
        }
    }

    /**
     * Only result rows carry data; placeholder rows bind nothing.
     */
    override fun onBindContent(holder: RecyclerView.ViewHolder, item: MapSearchItem) {
        when (holder) {
            is SearchItemViewHolder -> holder.bind(item)
        }
    }

    private inner class HeaderViewHolder(private val binding: HeaderItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(categoryModel: CategoryModel, isSelected: Boolean) {
            binding.title = binding.root.context.getString(categoryModel.category.titleResId)
            binding.selected = isSelected
            binding.root.setOnClickListener {
                // Tapping the selected header passes it to selectForEdit and reports no category.
                // Tapping any other header selects, highlights and reports it.
                if (isSelected) {
                    selectForEdit(categoryModel)
                    notifyCategory(null)
                } else {
                    selectItem(categoryModel)
                    highlightCategory(categoryModel)
                    notifyCategory(categoryModel.category)
                }
            }
        }
    }

    private inner class CategoryViewHolder(private val binding: CategoryItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(categoryModel: CategoryModel, isSelected: Boolean, isSingle: Boolean) {
            binding.title = binding.root.context.getString(categoryModel.category.titleResId)
            binding.edit = categoryModel.isEdit
            binding.showArrow = !isSingle
            binding.selected = isSelected

            // the edit category only reacts to clicks on its label, other categories on the whole row
            val clickTarget: View = if (categoryModel.isEdit) binding.category else binding.root
            // Works like the header toggle, except the edit category never notifies the listener,
            // so choosing it changes only the list's selection state.
            clickTarget.setOnClickListener {
                if (isSelected) {
                    selectForEdit(categoryModel)
                    if (!categoryModel.isEdit) {
                        notifyCategory(null)
                    }
                } else {
                    selectItem(categoryModel)
                    highlightCategory(categoryModel)
                    if (!categoryModel.isEdit) {
                        notifyCategory(categoryModel.category)
                    }
                }
            }

            binding.info.setOnClickListener { listener.onCategoryInfo(categoryModel.category) }
        }
    }

    private inner class SearchItemViewHolder(private val binding: ItemSearchResultBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(searchItem: MapSearchItem) {
            // Items without a distance show none. Otherwise the distance is formatted with the
            // current distanceUnit.
            binding.distance = searchItem.distance?.let {
                DistanceFormatter(binding.root.context.resources).formatDistance(
                    it,
                    distanceUnit
                )
            }

            binding.placeName.text = searchItem.place.buildDisplayText(false)

            binding.iconResId = searchItem.iconResId
            binding.root.setOnClickListener { listener.onPlaceSelected(searchItem.place) }
        }
    }

    private inner class EmptyViewHolder(binding: PlaceholderBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Every category report goes through here; null is sent when an already selected non-edit
     * group is tapped again.
     */
    private fun notifyCategory(category: SearchCategory2?) {
        listener.onCategorySelected(category)
    }

    interface CategoryListener {
        fun onPlaceSelected(place: Place)
        fun onCategoryInfo(category: SearchCategory2?)
        fun onCategorySelected(category: SearchCategory2?)
    }
}
