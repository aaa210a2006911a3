/*
 * Holds the shared java.util.logging logger named "Migration_100_103".
 */
package com.torvatec.connride.persistence.room.migration

import java.util.logging.Logger

internal object Migration100To103Logger {
    val logger = Logger.getLogger("Migration_100_103")
}
