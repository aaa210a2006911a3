package com.torvatec.connride.service

import java.util.logging.Logger

/**
 * Because it is private at top level, this logger is visible only within this file.
 */
private val log: Logger = Logger.getLogger("IccConnectionEventReceiver")
