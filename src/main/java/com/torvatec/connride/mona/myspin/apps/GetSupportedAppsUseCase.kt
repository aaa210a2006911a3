package com.torvatec.connride.mona.myspin.apps

import com.bosch.myspin.launcherlib.App

/**
 * The installed mySPIN apps that the bike display may offer, in the saved order.
 */
interface GetSupportedAppsUseCase {
    fun getSupportedApps(): List<App>
}
