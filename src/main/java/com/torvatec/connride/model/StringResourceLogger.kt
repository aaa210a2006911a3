/*
 * Provides the single java.util.logging logger, named StringResource, that StringResource warnings
 * go to.
 */
package com.torvatec.connride.model

import java.util.logging.Logger

object StringResourceLogger {
    val logger: Logger = Logger.getLogger("StringResource")
}
