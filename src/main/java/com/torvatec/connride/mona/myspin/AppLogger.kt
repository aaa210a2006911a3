/*
 * Holds one shared java.util.logging logger named "MySpinICE_App".
 */
package com.torvatec.connride.mona.myspin

import java.util.logging.Logger

object AppLogger {

    val logger: Logger = Logger.getLogger("MySpinICE_App")
}
