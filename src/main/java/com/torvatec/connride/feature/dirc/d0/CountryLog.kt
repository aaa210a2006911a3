/*
 * Holds one shared java.util.logging logger, named CountryMapper, for the country loading code.
 */
package com.torvatec.connride.feature.dirc.d0

import java.util.logging.Logger

object CountryLog {
    val logger: Logger = Logger.getLogger("CountryMapper")
}
