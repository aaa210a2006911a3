/*
 * Inline extension that forwards a listener to setOnCategorySelectedListener.
 */
package com.torvatec.connride.ui.map.search.categorysearch

@Suppress("NOTHING_TO_INLINE")
inline fun SelectPoiCategoryView.setCategoryListener(listener: SelectPoiCategoryView.OnCategorySelectedListener) {
    setOnCategorySelectedListener(listener)
}
