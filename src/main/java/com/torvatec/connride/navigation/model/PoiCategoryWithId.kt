package com.torvatec.connride.navigation.model

/** A POI category of the navigation library: its id, name, the app's type for it, parent and sub-categories. */
class PoiCategoryWithId(
    id: Int,
    name: String?,
    type: PoiCategoryType?,
    val parent: PoiCategoryWithId? = null
) : PoiCategoryItem(id, name, type) {
    var children: List<PoiCategoryWithId> = emptyList()

    override fun toString(): String = "PoiCategoryWithId(id=$id, name=$name, type=$type, children=${children.size})"
}
