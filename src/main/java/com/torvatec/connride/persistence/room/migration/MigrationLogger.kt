/*
 * Shares one named java.util.logging logger across the migration code.
 */
package com.torvatec.connride.persistence.room.migration

import java.util.logging.Logger

object MigrationLogger {
    val logger = Logger.getLogger("Migration_23_100")
}
