package com.torvatec.connride.navigation.model

import java.io.Serializable

/**
 * A POI category as the category menus show it: its (localised) name, the app's type for it, the
 * navigation library's id and its sub-categories, which the menus reorder and prune in place.
 */
class PoiCategory @JvmOverloads constructor(
    var name: String?,
    val type: PoiCategoryType? = null,
    val id: Int = 0,
    val children: MutableList<PoiCategory> = mutableListOf()
) : Serializable {

    override fun toString(): String = "PoiCategory(id=$id, name=$name, type=$type, children=${children.size})"

    companion object {
        /** Sorts the categories by name, ignoring case; categories without a name go last. */
        @JvmStatic
        fun sort(categories: MutableList<PoiCategory>) {
            categories.sortWith(compareBy(nullsLast(String.CASE_INSENSITIVE_ORDER)) { it.name })
        }

        /** The category of a navigation library category item, with its sub-categories. */
        @JvmStatic
        fun from(item: PoiCategoryItem): PoiCategory = PoiCategory(
            item.name,
            item.type,
            item.id,
            (item as? PoiCategoryWithId)?.children?.map { from(it) }?.toMutableList() ?: mutableListOf()
        )
    }
}
