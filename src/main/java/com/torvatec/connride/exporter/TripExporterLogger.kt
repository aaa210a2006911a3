/*
 * Holds one java.util.logging Logger named TripExporter, shared by exporters.
 */
package com.torvatec.connride.exporter

import java.util.logging.Logger

object TripExporterLogger {

    private val logger: Logger = Logger.getLogger("TripExporter")

    fun getLogger(): Logger = logger
}
