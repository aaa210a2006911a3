/*
 * The tracking of the landscape quick settings (written from its callers): a page the rider
 * chooses on a spinner page goes to the app's analytics as a track event named after the page,
 * with the position chosen.
 */
package tracking

import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import org.json.JSONObject

object QuickSettingsTracking {

    /**
     * The name under which a page's events are tracked.
     */
    class Tracker(val trackingKey: String)

    fun trackPageSelected(trackingKey: String, position: Int) {
        EventBus.post(
            EventType.EVENT_TYPE_ANALYTICS_MESSAGE,
            AnalyticsMessage(
                AnalyticsMessage.AnalyticsEventType.ANALYTICS_TRACK_EVENT,
                "QuickSettings.$trackingKey.PageSelected",
                JSONObject().put("position", position)
            )
        )
    }
}
