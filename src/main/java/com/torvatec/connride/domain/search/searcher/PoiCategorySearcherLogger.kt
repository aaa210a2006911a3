/*
 * Holds one shared java.util.logging logger named PoiCategorySearcher, used by
 * PoiCategorySearcher.
 */
package com.torvatec.connride.domain.search.searcher

import java.util.logging.Logger

object PoiCategorySearcherLogger {
    val logger = Logger.getLogger("PoiCategorySearcher")
}
