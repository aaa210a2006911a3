/*
 * Wraps a search category as a list group value. Two models are equal when their categories are
 * equal, and the model flags the edit category.
 */
package com.torvatec.connride.ui.map.search.categorysearch

class CategoryModel(val category: SearchCategory2) {

    val isEdit = category == AbstractSearchCategory.EditCategory

    override fun equals(other: Any?) =
        if (other is CategoryModel) category == other.category else false

    override fun hashCode() = super.hashCode()

    override fun toString() = "SearchCategoryModel(category=$category)"
}
