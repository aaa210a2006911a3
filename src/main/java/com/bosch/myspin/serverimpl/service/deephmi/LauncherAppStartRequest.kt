/*
 * Launcher start request fixed to screen id 0, which completions must report to match.
 */
package com.bosch.myspin.serverimpl.service.deephmi

internal class LauncherAppStartRequest(launcherAppIdentifier: String) : AppStartRequest(launcherAppIdentifier, 0)
