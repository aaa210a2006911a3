/*
 * Contract for turning one notification component into displayable text.
 */
package com.torvatec.connride.feature.notificationcenter.template

import com.torvatec.connride.feature.notificationcenter.data.model.NotificationComponent

interface ComponentFormatter {

    fun format(component: NotificationComponent): CharSequence
}
