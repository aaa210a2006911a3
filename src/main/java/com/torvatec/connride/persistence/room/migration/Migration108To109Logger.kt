/*
 * Provides the shared logger that Migration_108_109 writes its progress to.
 */
package com.torvatec.connride.persistence.room.migration

import java.util.logging.Logger

internal object Migration108To109Logger {
    val logger: Logger = Logger.getLogger("Migration_108_109")
}
