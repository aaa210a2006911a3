package com.torvatec.connride.service.nextservice

import java.util.logging.Logger

/** The logger of the next-service reminder's worker, so its records appear under one name. */
internal object NextServiceLog {
    private val logger: Logger = Logger.getLogger("NextServiceWorker")

    fun logger(): Logger = logger
}
