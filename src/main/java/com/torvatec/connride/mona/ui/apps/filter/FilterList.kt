/*
 * Builds the ordered filters for the app filter picker and holds the selected index. The order is
 * an all-categories filter, then the new-apps filter, then one filter per category. When the
 * region is unset, only the new-apps filter is built.
 */
package com.torvatec.connride.mona.ui.apps.filter

import android.content.Context
import com.torvatec.connride.feature.mona.MonaStringIds
import com.bosch.myspin.launcherlib.AppListManager
import com.bosch.myspin.launcherlib.Category
import com.bosch.myspin.launcherlib.exceptions.RegionNotSetException
import java.util.Locale

internal class FilterList(
    private val context: Context,
    private val appListManager: AppListManager
) {
    val filters: List<AppFilter>

    internal var selectedIndex: Int = 0

    /**
     * Throws if selectedIndex is outside filters, and nothing here clamps it. With the region
     * unset there is one entry, so only index 0, the new-apps filter, is valid.
     */
    internal val selectedFilter: AppFilter
        get() = filters[selectedIndex]

    init {
        filters = buildFilters()
    }

    private fun buildFilters(): List<AppFilter> {
        val filters: MutableList<AppFilter> = ArrayList()

        // Null marks an unset region and skips both the all filter and the per-category filters.
        val categories: Set<Category>? = try {
            appListManager.categories
        } catch (e: RegionNotSetException) {
            null
        }

        if (categories != null) {
            val allItemTitle: String = context.getString(MonaStringIds.MONA_APPS_FILTER_NAME_ALL)
            filters.add(CategoryFilter(appListManager, "filter_all", allItemTitle, categories))
        }

        val newAppsTitle: String = context.getString(MonaStringIds.MONA_APPS_FILTER_NAME_NEW)
        filters.add(NewAppsFilter(appListManager, "filter_new", newAppsTitle))

        categories?.let {
            for (category in categories) {
                // Falls back to the default name when there is no name for the device locale. The
                // default name also serves as the filter id.
                val categoryTitle: String = category.getLocalizedName(Locale.getDefault())
                    ?: category.defaultName
                filters.add(CategoryFilter(appListManager, category.defaultName, categoryTitle, category))
            }
        }

        return filters
    }
}
