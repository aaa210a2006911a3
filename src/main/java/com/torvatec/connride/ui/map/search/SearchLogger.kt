/*
 * Provides one java.util.logging Logger, registered under the name SearchViewModel, for search
 * code.
 */
package com.torvatec.connride.ui.map.search

import java.util.logging.Logger

val logger: Logger = Logger.getLogger("SearchViewModel")
