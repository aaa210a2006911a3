/*
 * Module-internal logger for launcher code, tagged MonaLauncherViewModel.
 */
package com.torvatec.connride.mona.ui.launcher

import java.util.logging.Logger

internal val logger = Logger.getLogger("MonaLauncherViewModel")
