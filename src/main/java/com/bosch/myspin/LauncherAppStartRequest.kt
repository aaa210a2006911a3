package com.bosch.myspin

/**
 * A request for a start of the launcher app.
 */
internal class LauncherAppStartRequest internal constructor(launcherAppIdentifier: String) :
    AppStartRequest(launcherAppIdentifier, 0)
