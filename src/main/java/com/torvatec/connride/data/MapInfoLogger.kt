/*
 * Provides one shared java.util.logging Logger, named MapInfoRepository, at top level.
 */
package com.torvatec.connride.data

import java.util.logging.Logger

val mapInfoLogger: Logger = Logger.getLogger("MapInfoRepository")
