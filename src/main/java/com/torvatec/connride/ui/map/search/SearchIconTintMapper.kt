/*
 * Gives the search icon the default tint colour only when no category group is set; a set group
 * yields null.
 */
package com.torvatec.connride.ui.map.search

import com.torvatec.connride.ColorRes
import com.torvatec.connride.ui.map.search.categorysearch.PoiCategoryGroup

private object SearchIconTintMapper : (PoiCategoryGroup?) -> Int? {
    override fun invoke(searchCategoryGroup: PoiCategoryGroup?): Int? =
            if (searchCategoryGroup == null) ColorRes.search_icon_tint else null
}
