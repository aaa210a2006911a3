package com.torvatec.connride.mona.ui.map.lock

import com.torvatec.connride.mona.analytics.MonaAnalyticsMessage
import com.torvatec.connride.event.events.LockScreenInfo
import com.torvatec.connride.mona.ui.map.MonaMapViewModel
import com.torvatec.connride.mona.ui.map.MonaMapViewModel.Screen

/**
 * Defines logic for navigating between the lock screen and the different views that can display it.
 */
class MonaLockScreenViewModel(private val mapViewModel: MonaMapViewModel) {
    /**
     * Used to know which view we come from.
     */
    enum class Origin {
        REGULAR, MENU, ALTERNATIVE_WAYPOINT, ALTERNATIVE_ROUTE
    }

    /**
     * The origin of the launch of the lock screen
     */
    private var origin = Origin.REGULAR

    /**
     * Closes the lock screen and navigates back the respective map decoration
     */
    fun navigateBack() {
        MonaAnalyticsMessage.sendAlternativeRouteLockExit()
        // While locking is enabled the saved origin is ignored, and the alternative route is
        // cancelled instead.
        if (LockScreenInfo.isLockEnabled) {
            mapViewModel.closeAlternativeRoutes()
            return
        }
        // Each origin pops back to its own screen. Both alternative origins return to route
        // selection.
        when (origin) {
            Origin.REGULAR -> mapViewModel.clearScreensExcept(Screen.REGULAR_MENU)
            Origin.MENU -> mapViewModel.clearScreensExcept(Screen.ALTERNATIVE_ROUTE_MENU)
            Origin.ALTERNATIVE_WAYPOINT,
            Origin.ALTERNATIVE_ROUTE -> mapViewModel.clearScreensExcept(Screen.SELECT_ALTERNATIVE_ROUTE)
        }
    }

    /**
     * Saves the origin of the lock screen and performs the screen transition
     */
    fun enterLock(origin: Origin) {
        MonaAnalyticsMessage.sendAlternativeRouteLocked()
        // The origin is stored before the push so navigateBack sees it. Without any call to
        // enterLock it stays REGULAR.
        this.origin = origin
        mapViewModel.pushScreen(Screen.ALTERNATIVE_ROUTES_LOCK)
    }
}
