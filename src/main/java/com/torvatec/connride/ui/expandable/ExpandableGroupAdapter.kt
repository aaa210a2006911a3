package com.torvatec.connride.ui.expandable

import androidx.recyclerview.widget.RecyclerView

/**
 * Rows are the visible nodes of a tree of ExpandableListItem in depth-first order. The view type
 * is the item level: groups 0 and up, content -1, placeholder -2.
 */
abstract class ExpandableGroupAdapter<P, C> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun onBindGroup(holder: RecyclerView.ViewHolder, group: P, isExpanded: Boolean)
    abstract fun onBindContent(holder: RecyclerView.ViewHolder, content: C)
    abstract fun isPruningEnabled(): Boolean

    /**
     * Top-level nodes only. Children hang off each node, and expanded flags decide which of them
     * count as rows.
     */
    private val items = ArrayList<ExpandableListItem<P, C>>()

    /**
     * For the current [item], find all children that are not defined anymore
     * and remove them
     * After that, recursively call this method for all valid groups within the
     * hierarchy
     */
    private fun pruneItems(item: ExpandableListItem<P, C>) {
        // Ignore content items
        if (item.groupValue != null) {

            // Prune the item for itself
            item.children.removeIf { isInvalidItem(it) }

            // Now prune all the other items
            if (item.children.isNotEmpty()) {
                item.children.forEach { child -> pruneItems(child) }
            }
        }
    }

    /**
     * An item with a negative level (content or placeholder item) is treated as invalid
     */
    private fun isInvalidItem(item: ExpandableListItem<*, *>): Boolean = item.level < 0

    /**
     * Counts the rows below a group before hiding them, so the count must be taken before each
     * expanded flag is cleared. Example: two children, one of them expanded with three children,
     * gives 2 + 3 = 5.
     */
    private fun collapseAndCount(list: List<ExpandableListItem<P, C>>): Int {
        var total = 0
        for (item in list) {
            total++
            if (item.expanded && item.children.isNotEmpty()) {
                total += collapseAndCount(item.children)
            }
            item.expanded = false
        }
        return total
    }

    private fun collapseItem(item: ExpandableListItem<P, C>, position: Int) {
        item.expanded = false
        notifyItemChanged(position)
        // The group row stays; only the rows that followed it are reported as removed.
        val removedCount = collapseAndCount(item.children)
        if (removedCount > 0) {
            notifyItemRangeRemoved(position + 1, removedCount)
        }

        // Runs after the removal is reported, so it drops only content and placeholder children
        // that are already hidden.
        if (isPruningEnabled()) {
            pruneItems(item)
        }
    }

    /**
     * Depth-first search that also looks inside collapsed groups; the first match wins.
     */
    private fun findItem(list: List<ExpandableListItem<P, C>>, value: P): ExpandableListItem<P, C>? {
        for (item in list) {
            if (item.groupValue == value) {
                return item
            } else if (item.children.isNotEmpty()) {
                val foundItem = findItem(item.children, value)
                if (foundItem != null) {
                    return foundItem
                }
            }
        }
        return null
    }

    /**
     * Recomputed on every adapter call, so it costs time proportional to the whole tree.
     */
    private fun flatten(list: List<ExpandableListItem<P, C>>): List<ExpandableListItem<P, C>> {
        val flatList = ArrayList<ExpandableListItem<P, C>>()
        for (item in list) {
            flatList.add(item)
            if (item.expanded && item.children.isNotEmpty()) {
                flatList.addAll(flatten(item.children))
            }
        }
        return flatList
    }

    /**
     * Returns a list of all ancestors values for the item with the given [value].
     * If the item doesn't exist, an empty list is returned
     * The direct parent is at the first position of the list, other parents are located
     * at the subsequent positions
     */
    private fun getAncestorValues(value: P): List<P> {
        val ancestors = mutableListOf<P>()
        val directItem = findItem(items, value) ?: return ancestors

        var current = directItem.parentGroup
        while (current != null) {
            // Nodes without a group value, such as a root, are skipped, so the list holds only
            // real group values.
            current.groupValue?.let { ancestors.add(it) }
            current = current.parentGroup
        }

        return ancestors
    }

    private fun setContentItems(list: List<C?>?) {
        items.clear()
        // Content without a group is added as a flat list. A null value still gets level -1 here,
        // unlike createContentChild.
        items.addAll(list?.map { ExpandableListItem<P, C>(null, it, null, level = -1) } ?: emptyList())
        notifyDataSetChanged()
    }

    /**
     * Replaces the content children of the group holding [value], searching
     * nested groups recursively.
     */
    private fun searchAndReplaceContentForCurrentGroupLevel(
        list: List<ExpandableListItem<P, C>>,
        value: P,
        contentChildren: List<C?>?
    ) {
        list.forEach { item ->
            if (item.groupValue == value) {
                val wasExpanded = item.expanded
                if (!item.expanded) {
                    collapseOthers(value)
                    item.expanded = true
                }
                val position = flatten(items).indexOfFirst { it === item }
                if (!wasExpanded && position >= 0) notifyItemChanged(position)

                // Remove all previous children
                if (item.children.isNotEmpty()) {
                    val size = item.children.size
                    item.children.clear()
                    if (wasExpanded && position >= 0) notifyItemRangeRemoved(position + 1, size)
                }

                // Add new content children
                if (contentChildren == null || contentChildren.isEmpty()) {
                    item.children.add(item.createContentChild(null))
                    if (position >= 0) notifyItemRangeInserted(position + 1, 1)
                } else {
                    val newChildren = contentChildren.map { item.createContentChild(it) }
                    item.children.addAll(newChildren)
                    if (position >= 0) notifyItemRangeInserted(position + 1, contentChildren.size)
                }
                // Only the first group with this value is updated.
                return
            } else {
                // Searches nested groups even when they are collapsed.
                if (item.groupValue != null && item.children.isNotEmpty()) {
                    searchAndReplaceContentForCurrentGroupLevel(item.children, value, contentChildren)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return flatten(items).size
    }

    override fun getItemViewType(position: Int): Int {
        val flattenedItems = flatten(items)
        return flattenedItems[position].level
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val flattenedItems = flatten(items)
        val item = flattenedItems[position]

        if (item.groupValue != null) {
            // Placeholder rows have neither a group nor a content value, so neither bind callback
            // is invoked for them.
            onBindGroup(holder, item.groupValue, item.expanded)
        } else if (item.contentValue != null) {
            onBindContent(holder, item.contentValue)
        }
    }

    /**
     * Collapses any open items other than the ones containing [value] as its
     * direct child or somewhere down the hierarchy
     */
    protected fun collapseOthers(value: P) {
        val ancestorList = getAncestorValues(value)
        val flattenedItems = flatten(items)
        var position = flattenedItems.size - 1
        while (position >= 0) {
            val groupValue = flattenedItems[position].groupValue
            // The group itself and its ancestors stay open. Content rows are never expanded, so
            // they are skipped.
            if (!ancestorList.contains(groupValue) && groupValue != value &&
                flattenedItems[position].expanded) {
                collapseItem(flattenedItems[position], position)
            }
            position--
        }
    }

    protected fun collapseGroup(value: P) {
        var position = 0
        val flattenedItems = flatten(items)
        while (position < flattenedItems.size) {
            if (flattenedItems[position].groupValue == value) {
                collapseItem(flattenedItems[position], position)
            }
            position++
        }
    }

    protected fun expandGroup(value: P) {
        var position = 0
        val flattenedItems = flatten(items)
        while (position < flattenedItems.size) {
            if (flattenedItems[position].groupValue == value) {
                val item = flattenedItems[position]
                item.expanded = true
                notifyItemChanged(position)
                // Only the direct children are counted. A collapse leaves every descendant
                // collapsed, so the direct children are exactly the new rows.
                notifyItemRangeInserted(position + 1, item.children.size)
                return
            }
            position++
        }
    }

    /** Opens the group holding [value] and closes the others. */
    protected fun selectItem(value: P) {
        collapseOthers(value)
        if (findItem(items, value)?.expanded == false) expandGroup(value)
    }

    /** Closes the selected group [value], so that another one can be chosen. */
    protected fun selectForEdit(value: P) = collapseGroup(value)

    /** Rebinds the row of the group [value]. */
    protected fun highlightCategory(value: P) {
        val position = flatten(items).indexOfFirst { it.groupValue == value }
        if (position >= 0) notifyItemChanged(position)
    }

    /**
     * Counts top-level groups only.
     */
    protected fun isSingleGroup() = items.filter { it.groupValue != null }.size == 1

    /**
     * Update the content children for [group].
     * If the list was empty or contained no items with group values, this list
     * is added as content children as the new list.
     */
    protected fun updateContent(group: P, contentChildren: List<C?>?) {
        // Also true when the list is empty, so the first update fills it with flat content.
        if (items.all { it.groupValue == null }) {
            setContentItems(contentChildren)
        } else {
            searchAndReplaceContentForCurrentGroupLevel(items, group, contentChildren)
        }
    }

    /**
     * Replace existing items with the new [items] set and call
     * [RecyclerView.Adapter.notifyDataSetChanged] afterwards
     */
    protected fun replaceItems(items: List<ExpandableListItem<P, C>>?) {
        this.items.clear()
        // A null list leaves the adapter empty.
        items?.let { this.items.addAll(it) }
        notifyDataSetChanged()
    }
}
