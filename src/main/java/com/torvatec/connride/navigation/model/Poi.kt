package com.torvatec.connride.navigation.model

/**
 * A point of interest: an [Address] with a name, a category and the distance from the search
 * position in meters.
 */
open class Poi(location: GeoPosition, var name: String? = null, var category: PoiCategoryItem? = null) : Address(location) {

    var distance: Int = 0

    fun setCategory(category: PoiCategoryItem?): Poi = apply { this.category = category }

    override fun toString(): String = "Poi(name=$name, category=${category?.name}, ${super.toString()})"
}
