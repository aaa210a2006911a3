/*
 * Returns true exactly when AppInfo reports the app as background.
 */
package com.torvatec.connride.ui.more.developer

import com.torvatec.connride.event.events.AppInfo

internal object IccWifiConnectCondition : () -> Boolean
{
    override fun invoke(): Boolean = AppInfo.isBackground()
}
