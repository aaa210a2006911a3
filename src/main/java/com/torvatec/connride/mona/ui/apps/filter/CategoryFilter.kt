/*
 * Lists the apps in the given categories that are not installed. The list is fetched again on each
 * read, and an unset region gives no apps rather than an exception.
 */
package com.torvatec.connride.mona.ui.apps.filter

import com.bosch.myspin.launcherlib.App
import com.bosch.myspin.launcherlib.AppListManager
import com.bosch.myspin.launcherlib.Category
import com.bosch.myspin.launcherlib.exceptions.RegionNotSetException

internal class CategoryFilter(
    private val appListManager: AppListManager,
    id: String,
    name: String,
    private val categories: Set<Category>
) : AppFilter(id, name) {

    /**
     * Lets callers pass categories directly. Duplicates collapse in the set.
     */
    internal constructor(
        appListManager: AppListManager,
        id: String,
        name: String,
        vararg categories: Category
    ) : this(appListManager, id, name, categories.toSet())

    override val apps: List<App>
        get() = try {
            appListManager.getAppsByCategories(categories).filterNot { it.isInstalled }
        } catch (e: RegionNotSetException) {
            emptyList()
        }
}
