/*
 * Shares one java.util.logging logger, named AppCenterUtil, for App Center setup messages.
 */
package com.torvatec.connride.utils.appcenter

import java.util.logging.Logger

object AppCenterLogger {
  val logger = Logger.getLogger("AppCenterUtil")
}
