/*
 * Chooses the string resource for the search bar hint from the main search category and the POI
 * category group.
 */
package com.torvatec.connride.ui.map.search

import com.torvatec.connride.StringResources
import com.torvatec.connride.ui.map.search.categorysearch.AbstractSearchCategory
import com.torvatec.connride.ui.map.search.categorysearch.PoiCategoryGroup
import com.torvatec.connride.ui.map.search.categorysearch.SearchCategory2

private object SearchHintMapper : (PoiCategoryGroup?, SearchCategory2?) -> Int {
    override fun invoke(searchCategoryGroup: PoiCategoryGroup?, mainSearchCategory: SearchCategory2?): Int =
            when {
                // With no main category, or with the recent category, the group's title is used,
                // falling back to the generic search hint when the group is null. Any other
                // category shows its own title.
                mainSearchCategory == null || mainSearchCategory == AbstractSearchCategory.RecentCategory -> searchCategoryGroup?.titleResId
                        ?: StringResources.search_hint
                else -> mainSearchCategory.titleResId
            }
}
