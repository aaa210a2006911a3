package com.torvatec.connride.engine.analytics

import android.app.Activity
import android.content.Context
import android.util.Base64
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.mixpanel.android.mpmetrics.l
import com.mixpanel.android.mpmetrics.p
import org.json.JSONObject

class MixpanelAnalytics(mContext: Context, apiToken: String) :

    ActivityLifecycleListener,

    p {
    /**
     * apiToken must be Base64 text; malformed input makes Base64.decode throw, failing
     * construction.
     */
    private val mixpanel = run {
        val decoded = Base64.decode(apiToken, Base64.NO_WRAP or Base64.NO_PADDING)
        val result = String(decoded)

        l.A(mContext, result)
    }

    /**
     * Runs after mixpanel is set, because initializers and init blocks execute in declaration
     * order.
     */
    init {
        mixpanel.D().a(this)

        mixpanel.Q(true)
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun c() {

        logger.fine("onMixpanelUpdatesReceived")

        mixpanel.D().b()

        // Posted last, so listeners react only after the update handling above.
        EventBus.post(EventType.EVENT_TYPE_ANALYTICS_UPDATE)

    }

    override fun flush() {
        mixpanel.t()
    }

    override fun setSuperProperties(superProperties: JSONObject) {
        mixpanel.o()
        mixpanel.O(superProperties)
    }

    override fun trackEvent(eventName: String, properties: JSONObject?) {
        mixpanel.T(eventName, properties)
    }

    override fun recordEvent(eventName: String) {
        mixpanel.R(eventName)
    }

}
