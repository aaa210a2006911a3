package com.torvatec.connride.mona.projection

import java.util.logging.Logger

/**
 * The logger of the projection use case, under its class name.
 */
object ProjectionLogger {
    val logger: Logger = Logger.getLogger("MonaProjectionUseCase")
}
