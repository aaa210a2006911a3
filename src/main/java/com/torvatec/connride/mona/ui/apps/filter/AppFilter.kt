package com.torvatec.connride.mona.ui.apps.filter

import com.bosch.myspin.launcherlib.App

/**
 * One entry of the launcher's app filter list: its id, the title shown, and the apps it lets through.
 */
abstract class AppFilter(val id: String, val displayName: String) {

    abstract val apps: List<App>

    val appCount: Int
        get() = apps.size
}
