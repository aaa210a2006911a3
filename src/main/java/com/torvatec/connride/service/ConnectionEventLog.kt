package com.torvatec.connride.service

import java.util.logging.Logger

/**
 * The logger of IccConnectionEventReceiver, which stands in its own file.
 */
internal val connectionEventLog: Logger = Logger.getLogger("IccConnectionEventReceiver")
