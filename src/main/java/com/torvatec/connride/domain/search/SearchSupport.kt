package com.torvatec.connride.domain.search

import java.util.logging.Logger

/**
 * What the location search shares: its logger and the pattern of a coordinate typed into the
 * search as "latitude, longitude" (decimal degrees; groups 1 and 2).
 */
internal object SearchSupport {
    val logger: Logger = Logger.getLogger("LocationSearchUseCase")

    val regex = Regex("""(-?\d{1,2}(?:\.\d+)?)\s*[,;\s]\s*(-?\d{1,3}(?:\.\d+)?)""")
}
