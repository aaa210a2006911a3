/*
 * A sealed set of fixed search categories, each a singleton with a title string resource, a search
 * id of zero and, by default, no children. Only the recent category can change: it holds a
 * mutable, insertion-ordered child set.
 */
package com.torvatec.connride.ui.map.search.categorysearch

import androidx.annotation.StringRes
import com.torvatec.connride.StringResources

sealed class AbstractSearchCategory(
    @StringRes override val titleResId: Int,
    override val searchId: Int = 0,
    override val children: Set<SearchCategory2> = emptySet()
) : SearchCategory2 {

    object RecentCategory : AbstractSearchCategory(StringResources.RECENT_TITLE) {
        private val children2 = linkedSetOf<SearchCategory2>()
        override val children: Set<SearchCategory2>
            get() = children2

        /**
         * Replaces the whole child set. Clearing first means no entry from an earlier call
         * survives, and the linked set keeps the order of the given set.
         */
        fun setChildren(children: Set<SearchCategory2>) {
            children2.clear()
            children2.addAll(children)
        }
    }

    object GeneralCategory : AbstractSearchCategory(StringResources.GENERAL_TITLE)

    object EditCategory : AbstractSearchCategory(StringResources.EDIT_TITLE)
}
