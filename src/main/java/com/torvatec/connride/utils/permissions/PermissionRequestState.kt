/*
 * Holds the logger and request-code counter shared by every PermissionRequest.
 */
package com.torvatec.connride.utils.permissions

import java.util.concurrent.atomic.AtomicInteger
import java.util.logging.Logger

internal val LOGGER = Logger.getLogger("PermissionRequest")

internal val requestCodeCounter = AtomicInteger(0)
