/*
 * Provides one shared java.util.logging logger for the legal info screens.
 */
package com.torvatec.connride.ui.legal

import java.util.logging.Logger

internal object LegalInfoLogger {

    val logger = Logger.getLogger("LegalInfoActivity")
}
