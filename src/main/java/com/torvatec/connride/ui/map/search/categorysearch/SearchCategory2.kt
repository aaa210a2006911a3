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
}
