/*
 * Provides one shared JDK logger registered under the name LockScreenActivity.
 */
package com.torvatec.connride.ui.lockscreen

import java.util.logging.Logger

object LockScreenLogHolder {

    val logger: Logger = Logger.getLogger("LockScreenActivity")
}
