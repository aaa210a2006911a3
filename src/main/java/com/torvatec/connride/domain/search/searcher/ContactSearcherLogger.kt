/*
 * Holds one shared java.util.logging logger named ContactSearcher for search code to use.
 */
package com.torvatec.connride.domain.search.searcher

import java.util.logging.Logger

object ContactSearcherLogger {
    val logger: Logger = Logger.getLogger("ContactSearcher")
}
