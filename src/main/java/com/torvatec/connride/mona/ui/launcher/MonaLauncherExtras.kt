/*
 * Holds the startup timeout, twice the application's background delay, and two launcher intent
 * extra keys.
 */
package com.torvatec.connride.mona.ui.launcher

import com.torvatec.connride.WelviTixApplication

val startupTimeoutMs = WelviTixApplication.backgroundDelay * 2

val extraStartedFromBmci = "extra_started_from_bmci"
val extraManuallyLaunched = "extra_manually_launched"
