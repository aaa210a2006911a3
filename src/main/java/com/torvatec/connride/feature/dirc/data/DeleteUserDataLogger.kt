package com.torvatec.connride.feature.dirc.data

import java.util.logging.Logger

/** The logger of the cloud data deletion, under the repository's name. */
internal object DeleteUserDataLogger {
    val logger: Logger = Logger.getLogger("DircFeatureDeleteUserDataRepository")
}
