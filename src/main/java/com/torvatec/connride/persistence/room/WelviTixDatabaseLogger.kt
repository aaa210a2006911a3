/*
 * Provides the single named logger that the database controller writes to.
 */
package com.torvatec.connride.persistence.room

import java.util.logging.Logger

object WelviTixDatabaseLogger {
    val logger = Logger.getLogger("WelviTixDatabaseController")
}
