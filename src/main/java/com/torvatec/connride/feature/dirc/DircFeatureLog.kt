package com.torvatec.connride.feature.dirc

import java.util.logging.Logger

/**
 * The logger of the cloud feature's sync classes, as a property and as a getter.
 */
internal object DircFeatureLog {
    @JvmField
    val logger: Logger = Logger.getLogger("DircFeature")

    fun getLogger(): Logger = logger
}
