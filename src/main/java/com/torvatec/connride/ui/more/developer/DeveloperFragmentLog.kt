/*
 * Holds one shared java.util.logging logger, named DeveloperFragment, for code in this package.
 */
package com.torvatec.connride.ui.more.developer

import java.util.logging.Logger

object DeveloperFragmentLog {
    val logger: Logger = Logger.getLogger("DeveloperFragment")
}
