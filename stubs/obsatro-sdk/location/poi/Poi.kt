// Stand-in for the navigation SDK's POI types (com.obsatro.sdk.location.poi).
package com.obsatro.sdk.location.poi

data class StandardCategoryId(val value: Int)

data class CategoryId(val standard: StandardCategoryId)

data class PoiCategory(val id: CategoryId, val name: String, val children: Set<CategoryId> = emptySet())

data class Poi(
    val names: Set<String>,
    val categoryIds: Set<CategoryId>,
    val phoneNumbers: List<String> = emptyList(),
    val urls: List<String> = emptyList()
) {
    val name: String get() = names.firstOrNull().orEmpty()
}
