package com.torvatec.connride.mona.myspin.apps

import com.torvatec.connride.mona.data.developer.DeveloperRepository
import com.bosch.myspin.launcherlib.App
import com.bosch.myspin.launcherlib.AppListManager

class GetSupportedAppsUseCaseImpl(
    monaDevRepository: DeveloperRepository,
    private val appListManager: AppListManager
) : GetSupportedAppsUseCase {
    private val whitelistedIdentifiers = setOfNotNull(
        "com.sygic.aura",
        "com.sygic.incar",
        "com.calimoto.calimoto"
    )

    /**
     * In developer mode only the listed identifiers pass. Otherwise every app passes except those
     * whose identifier starts with com.torvatec.connride. The mode is read again on every filter call.
     */
    private val appFilter: (App) -> Boolean = { app ->
        if (monaDevRepository.isMySpinWhitelistEnabled) whitelistedIdentifiers.contains(app.identifier)
        else !app.identifier.startsWith("com.torvatec.connride")
    }

    override fun getSupportedApps() = appListManager.installedApps
        .filter(appFilter)
        .sortedWith(MySpinAppSorting.getComparator())
}
