package com.torvatec.connride.feature.dirc.service

import java.util.logging.Logger

/**
 * The logger of the cloud synchronization service.
 */
internal object SyncLogger {
    val logger: Logger = Logger.getLogger("DircFeatureSynchronizationService")
}
