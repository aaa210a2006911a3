/*
 * Holds one java.util.logging Logger, named after MonaLauncherInitiator, and returns it for Mona
 * logging.
 */
package com.torvatec.connride.feature.mona

import java.util.logging.Logger

internal object MonaLog {
    private val LOG: Logger = Logger.getLogger(MonaLauncherInitiator::class.java.simpleName)

    fun getLogger(): Logger {
        return LOG
    }
}
