/*
 * Shared logger named ActionThread for ActionThread's trace messages.
 */
package com.torvatec.connride.utils

import java.util.logging.Logger

internal object ActionThreadLogger {
    val logger = Logger.getLogger("ActionThread")
}
