package com.torvatec.connride.ui.map.search.categorysearch

import androidx.annotation.StringRes

/**
 * Sealed, so every implementation sits in this module and package.
 */
sealed interface SearchCategory2 {
    @get:StringRes
    val titleResId: Int

    val searchId: Int
    val children: Set<SearchCategory2>

    @get:StringRes
    val searchHint: Int? get() = titleResId

    companion object {
        /** The entry that stands for all children of a group. */
        val AllCategories get() = AbstractSearchCategory.RecentCategory
        val Dealers get() = AbstractSearchCategory.GeneralCategory
    }
}
