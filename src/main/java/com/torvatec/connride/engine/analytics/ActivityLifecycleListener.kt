package com.torvatec.connride.engine.analytics

import android.app.Activity
import org.json.JSONObject

/**
 * The tracker behind the analytics engine: it follows the activities' starts and stops and sends
 * the engine's events and super properties to the analytics service.
 */
interface ActivityLifecycleListener {

    fun onActivityStarted(activity: Activity)

    fun onActivityStopped(activity: Activity)

    fun flush()

    fun setSuperProperties(superProperties: JSONObject)

    fun trackEvent(eventName: String, properties: JSONObject?)

    /** Starts timing [eventName]; its next tracking carries the duration. */
    fun recordEvent(eventName: String)
}
