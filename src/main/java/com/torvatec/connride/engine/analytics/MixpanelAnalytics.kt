/*
 * Forwards analytics calls to the Mixpanel library. The constructor Base64-decodes apiToken into
 * the project token, obtains the shared MixpanelAPI instance, registers this object for people
 * updates and turns on IP-based geolocation. When updates arrive, it joins any available
 * experiment and posts EVENT_TYPE_ANALYTICS_UPDATE on the event bus so other code can react.
 * setSuperProperties and trackEvent are synchronized on this object, while flush and recordEvent
 * pass straight through to Mixpanel.
 */
package com.torvatec.connride.engine.analytics

import android.app.Activity
import android.content.Context
import android.util.Base64
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.mixpanel.android.mpmetrics.OnMixpanelUpdatesReceivedListener
import org.json.JSONObject

class MixpanelAnalytics(mContext: Context, apiToken: String) :

    ActivityLifecycleListener,

    OnMixpanelUpdatesReceivedListener {
    private val mixpanel = run {
        // NO_WRAP and NO_PADDING decode a single-line token without trailing padding;
        // String(decoded) uses the platform default charset.
        val decoded = Base64.decode(apiToken, Base64.NO_WRAP or Base64.NO_PADDING)
        val result = String(decoded)

        MixpanelAPI.getInstance(mContext, result)
    }

    init {
        mixpanel.people.addOnMixpanelUpdatesReceivedListener(this)

        mixpanel.setUseIpAddressForGeolocation(true)
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onMixpanelUpdatesReceived() {

        logger.fine("onMixpanelUpdatesReceived")

        mixpanel.people.joinExperimentIfAvailable()

        EventBus.post(EventType.EVENT_TYPE_ANALYTICS_UPDATE)

    }

    override fun flush() {
        mixpanel.flush()
    }

    // The engine tracks each message on its own thread: an event tracked between another thread's clear and register
    // would go without super properties, so the two calls and the tracking take turns.
    @Synchronized
    override fun setSuperProperties(superProperties: JSONObject) {
        // Clearing first drops any property that is absent from the new object instead of keeping
        // its old value.
        mixpanel.clearSuperProperties()
        mixpanel.registerSuperProperties(superProperties)
    }

    @Synchronized
    override fun trackEvent(eventName: String, properties: JSONObject?) {
        mixpanel.track(eventName, properties)
    }

    override fun recordEvent(eventName: String) {
        // timeEvent only starts a timer; Mixpanel attaches the elapsed time when track is later
        // called with the same event name.
        mixpanel.timeEvent(eventName)
    }

}
