/*
 * The V2B flow's screens as ScreenNavigator and V2BFeaturesFragment read them, declared nowhere in
 * the tree: written from those callers, with only the members they read. A screen is stored in the
 * fragment's arguments (bundleOf), so it is Serializable.
 */
package com.torvatec.connride.feature.v2b

import java.io.Serializable

/** A destination of the V2B NavHost: [path] registers it, [route] navigates to it. */
interface Screen : Serializable {
    val path: String
    val route: String
    val label: String
    /** Whether pushing the screen hides the tab bar. */
    val hideTabBar: Boolean
    /** The default of the destination's MUST_HIDE_TAB_BAR_KEY argument, read when a pop returns to it. */
    val mustHideTabBar: Boolean
}

/** The routes the navigator compares with: leaving [RIDE_HOME], the root, takes it off the back stack. */
enum class ScreenRoutes(val label: String) {
    RIDE_HOME("ride_home")
}
