package com.torvatec.connride.mona.ui.base

import java.util.logging.Logger

/**
 * Logger under a fixed name, so its level can be configured by that name.
 */
internal val activityLogger: Logger = Logger.getLogger("MySpinBaseActivity")

/**
 * The name under which [MySpinBaseActivity] and its presentation read [activityLogger].
 */
internal object ActivityLogHolder {
    val logger: Logger get() = activityLogger
}
