/*
 * Represents one node in a tree of groups and content entries, linked upward through parentGroup;
 * the factory methods set levels, counting up for nested groups and negative for content and
 * placeholder nodes.
 */
package com.torvatec.connride.ui.expandable

data class ExpandableListItem<P, C>(
    val groupValue: P?,
    val contentValue: C? = null,
    val parentGroup: ExpandableListItem<P, C>? = null,
    val level: Int = 0
) {

    // Mutable state, must not influence the hashcode
    var expanded: Boolean = false
    val children: MutableList<ExpandableListItem<P, C>> = mutableListOf()
    @set:JvmName("setIsExpanded")
    var isExpanded: Boolean by ::expanded

    fun createGroupChild(value: P) = ExpandableListItem(value, parentGroup = this, level = level + 1)

    /**
     * A null value gives level -2, like placeholder(); any other value gives -1.
     */
    fun createContentChild(value: C?) = ExpandableListItem(groupValue = null, contentValue = value, parentGroup = this, level = if (value == null) -2 else -1)

    companion object {
        fun <P, C> createRoot() = ExpandableListItem<P, C>(null, level = -1)
        fun <P, C> placeholder() = ExpandableListItem<P, C>(null, level = -2)
    }
}
