/*
 * Holds one shared java.util.logging logger named FreeTextSearcher for search code to use.
 */
package com.torvatec.connride.domain.search.searcher

import java.util.logging.Logger

object FreeTextSearcherLogger {
    val logger: Logger = Logger.getLogger("FreeTextSearcher")
}
