package com.torvatec.connride.feature.cradle.ui.navigation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.cnrd.feature.cradle.R
import com.torvatec.connride.feature.cradle.ui.fragment.navigation.CradleAlternativeRouteFragment

/**
 * Adapter for the alternative routes the user can select.
 */
@ExperimentalUnsignedTypes
class CradleAlternativeRouteAdapter(
        val fragment: CradleAlternativeRouteFragment
) : RecyclerView.Adapter<RouteViewHolder>() {
    /**
     * Equals the number of non-selectable items; selectIndex refuses any index below it.
     */
    private var minSelectableIndex = 0
    private var menuItems: List<CradleListItem> = emptyList()
    private var selectedIndex: Int = 0

    /**
     * Throws when the list is empty, or when every item is non-selectable, since selectedIndex
     * then equals the list size.
     */
    val selectedItem: CradleListItem
        get() = menuItems[selectedIndex]

    /**
     * Special comparator for menu items providing custom sort order. Selectable items should be
     * sorted second.
     */
    private class MenuItemComparator : Comparator<CradleListItem> {
        override fun compare(list1: CradleListItem, list2: CradleListItem): Int {
            // false orders before true, so non-selectable items sort first and selectable ones
            // after them.
            return compareValues(list1.isSelectable, list2.isSelectable)
        }

    }

    /**
     * Sets the menu items that are displayed in the list.
     *
     * @param menuItems A list with menu items.
     */
    fun setMenuItems(menuItems: List<CradleListItem>) {
        // Only the count matters here, so the sort does not change the result. For example, two
        // selectable items and one non-selectable item give 1.
        var minSelectableIndex = 0
        menuItems.sortedWith(MenuItemComparator()).forEach {
            if (!it.isSelectable) minSelectableIndex++
        }

        this.minSelectableIndex = minSelectableIndex
        this.menuItems = menuItems
        // A new list always starts at the first index that selectIndex would accept.
        this.selectedIndex = minSelectableIndex
        notifyDataSetChanged()
    }

    /**
     * Selects a menu item.
     *
     * @param selectedIndex The index of the menu item.
     */
    fun selectIndex(selectedIndex: Int) {
        // Out-of-range indexes are ignored and the list is not redrawn.
        if (selectedIndex < minSelectableIndex || selectedIndex >= menuItems.size) {
            return
        }

        this.selectedIndex = selectedIndex
        notifyDataSetChanged()
    }

    /**
     * A click on the already selected row confirms it. Any other row is passed to the fragment
     * rather than selected here.
     */
    private fun onItemClick(index: Int, adapter: CradleAlternativeRouteAdapter, view: View) {
        if (index == adapter.selectedIndex) {
            adapter.fragment.confirmSelection()
        } else {
            adapter.fragment.setSelectedIndex(index)
        }
    }

    /**
     * Creates the [RecyclerView.ViewHolder] for the menu item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteViewHolder {
        val context = parent.context
        val layoutInflater = LayoutInflater.from(context)
        val itemView = layoutInflater.inflate(R.layout.item_route, parent, false)
        return RouteViewHolder(itemView)
    }

    /**
     * Binds a [RouteViewHolder] at given [position].
     */
    override fun onBindViewHolder(holder: RouteViewHolder, position: Int) {
        val item = menuItems[position]
        val isSelected = position == selectedIndex

        when (item) {
            is RouteItem -> holder.bindRouteItem(item, isSelected)
            is CradleMenuItem -> holder.bindMenuItem(item, isSelected)
        }

        // The position is captured at bind time. Every change calls notifyDataSetChanged, which
        // rebinds all rows, so the captured position matches the current list.
        holder.itemView.setOnClickListener {
            onItemClick(position, this, it)
        }
    }

    /**
     * Returns the size of the data set (invoked by the layout manager)
     */
    override fun getItemCount(): Int = menuItems.size
}
