/*
 * Exposes one shared java.util.logging Logger under the view model's logger name.
 */
package com.torvatec.connride.ui.map

import java.util.logging.Logger

private val LOGGER: Logger = Logger.getLogger("MapTabFragmentV2ViewModel")

object MapTabViewModelLogger {
    val logger: Logger
        get() = LOGGER
}
