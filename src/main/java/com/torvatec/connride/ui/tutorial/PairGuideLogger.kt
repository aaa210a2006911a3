/*
 * Holds the shared java.util.logging logger for the pairing tutorial screens.
 */
package com.torvatec.connride.ui.tutorial

import java.util.logging.Logger

internal object PairGuideLogger {
    val log: Logger = Logger.getLogger("PairGuideActivity")
}
