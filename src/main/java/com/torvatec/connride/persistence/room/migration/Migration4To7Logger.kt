/*
 * Holds the java.util.logging logger used by the 4-to-7 migration.
 */
package com.torvatec.connride.persistence.room.migration

import java.util.logging.Logger

internal object Migration4To7Logger {
    val logger: Logger = Logger.getLogger("Migration_4_7")
}
