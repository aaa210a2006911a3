/*
 * Hands out one shared java.util.logging logger named NcNotification for the template code.
 */
package com.torvatec.connride.feature.notificationcenter.template

import java.util.logging.Logger

internal object NotificationLog {

    private val LOGGER = Logger.getLogger("NcNotification")

    fun getLogger(): Logger = LOGGER
}
