/*
 * Holds the java.util.logging logger used by the 106-to-107 migration.
 */
package com.torvatec.connride.persistence.room.migration

import java.util.logging.Logger

internal object Migration106To107Logger2 {
    val logger: Logger = Logger.getLogger("Migration_106_107")
}
