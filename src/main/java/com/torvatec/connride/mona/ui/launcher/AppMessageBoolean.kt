/*
 * Exposes the app's foreground flag as a Boolean live value fed by app-message events from the
 * event bus. The value starts from the current flag and is read again on activation and on each
 * app message.
 */
package com.torvatec.connride.mona.ui.launcher

import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.subscription.EventLiveData
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.event.events.AppMessage

/*
 * Publishes whether the app is in the foreground.
 *
 * Updated on app messages.
 */
internal class AppMessageBoolean : EventLiveData<Boolean>(EventBus.getInstance(), EventType.EVENT_TYPE_APP_MESSAGE, AppInfo.isForeground()) {

    /**
     * Re-reads the flag before activation so that a change made while there were no observers is
     * not delivered stale.
     */
    override fun onActive() {
        value = AppInfo.isForeground()
        super.onActive()
    }

    /**
     * Events that are not app messages keep the current value, and a null value counts as false.
     */
    override fun transform(event: Event): Boolean =
            if (AppMessage.isAppMessage(event)) AppInfo.isForeground() else value == true
}
