/*
 * Picks the search bar icon: the category group's own icon, or the generic search icon when no
 * group is set.
 */
package com.torvatec.connride.ui.map.search

import com.torvatec.connride.DrawableRes
import com.torvatec.connride.ui.map.search.categorysearch.PoiCategoryGroup

private object SearchIconMapper : (PoiCategoryGroup?) -> Int {
    override fun invoke(searchCategoryGroup: PoiCategoryGroup?): Int =
            searchCategoryGroup?.searchBarIconResId ?: DrawableRes.ic_search
}
