/*
 * Exposes one shared java.util.logging logger named RouteImporterProtobuf, with a static getter
 * for Java callers.
 */
package com.torvatec.connride.importer

import java.util.logging.Logger

object ImporterLogger {
    @JvmStatic
    val logger = Logger.getLogger("RouteImporterProtobuf")
}
