/*
 * Engine contract for analytics: activity start and stop callbacks, flushing, resetting,
 * navigation events and a state snapshot, plus release from ConnEngine.
 */
package com.torvatec.connride.engine.analytics

import android.app.Activity
import com.torvatec.connride.engine.ConnEngine
import com.torvatec.connride.event.events.navigation.NavigationInfo

interface AnalyticsEngine : ConnEngine {

    fun onActivityStarted(activity: Activity)

    fun onActivityStopped(activity: Activity)

    fun flush()

    fun reset()

    fun onNavigationEvent(navInfo: NavigationInfo)

    fun getState(): Any?
}
