/*
 * Holds a single shared java.util.logging Logger named RecordedTrackRepository.
 */
package com.torvatec.connride.persistence.db

import java.util.logging.Logger

object RecordedTrackLogger {
    /**
     * Lets Java code call the logger getter statically.
     */
    @JvmStatic
    val logger = Logger.getLogger("RecordedTrackRepository")
}
