/*
 * Supplies one shared java.util.logging logger for database controller messages.
 */
package com.torvatec.connride.feature.conhub.persistence

import java.util.logging.Logger

object ConHubDatabaseLog {

    val logger: Logger = Logger.getLogger("ConHubDatabaseController")
}
