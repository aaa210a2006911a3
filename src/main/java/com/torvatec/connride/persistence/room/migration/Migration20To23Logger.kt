/*
 * Holds the shared java.util.logging logger named "Migration_20_23".
 */
package com.torvatec.connride.persistence.room.migration

import java.util.logging.Logger

internal object Migration20To23Logger {
    val logger = Logger.getLogger("Migration_20_23")
}
