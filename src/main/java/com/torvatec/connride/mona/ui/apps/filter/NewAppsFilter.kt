/*
 * Offers recently available, not installed apps as a filter. The list is recomputed on every read,
 * and an unset region yields an empty list.
 */
package com.torvatec.connride.mona.ui.apps.filter

import com.bosch.myspin.launcherlib.App
import com.bosch.myspin.launcherlib.AppListManager
import com.bosch.myspin.launcherlib.exceptions.RegionNotSetException
import java.util.concurrent.TimeUnit

internal class NewAppsFilter(
    private val appListManager: AppListManager,
    id: String,
    name: String
) : AppFilter(id, name) {

    // Not installed apps that became available within the last 30 days.
    override val apps: List<App>
        get() = try {
            // The cutoff moves with the clock. An app qualifies when availableSince is no earlier
            // than now minus 2,592,000,000 ms, so an app exactly at the boundary is included.
            appListManager.notInstalledApps.filter { it.availableSince >= System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30) }
        } catch (e: RegionNotSetException) {
            emptyList()
        }
}
