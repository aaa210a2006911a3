package com.torvatec.connride.ui

import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.parametersOf

/**
 * Provide [ParameterList] with parameters for the notification details fragment.
 *
 * @param notificationId received as parameter.
 */
internal class NotificationDetailsParameters(private val notificationId: Long?) : () -> ParameterList {
    /**
     * The id may be null and is passed through unchanged as the only parameter.
     */
    override fun invoke(): ParameterList = parametersOf(notificationId)
}
