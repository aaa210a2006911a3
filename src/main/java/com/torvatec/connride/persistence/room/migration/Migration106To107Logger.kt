/*
 * Provides one shared java.util.logging logger named Migration_106_107.
 */
package com.torvatec.connride.persistence.room.migration

import java.util.logging.Logger

internal object Migration106To107Logger {
    val logger: Logger = Logger.getLogger("Migration_106_107")
}
