/*
 * Holds one shared java.util.logging logger named BlackScreen.
 */
package com.torvatec.connride.lin.service

import java.util.logging.Logger

object BlackScreenLogger {
    val logger: Logger = Logger.getLogger("BlackScreen")
}
