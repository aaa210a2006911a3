package com.torvatec.connride.feature.dirc.data

import java.util.logging.Logger

/** The logger of the customer's dealers, under the repository's name. */
internal object DealerLogger {
    private val logger: Logger = Logger.getLogger("DircDealerRepository")

    fun get(): Logger = logger
}
