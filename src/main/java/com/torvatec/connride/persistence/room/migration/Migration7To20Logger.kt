/*
 * Holds the java.util.logging logger named for the 7-to-20 migration.
 */
package com.torvatec.connride.persistence.room.migration

import java.util.logging.Logger

internal object Migration7To20Logger {
    val logger: Logger = Logger.getLogger("Migration_7_20")
}
