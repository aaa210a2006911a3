/*
 * Enumerates what the lock screen map preview can show, or none.
 */
package com.torvatec.connride.ui.lockscreen

enum class LockScreenMapPreviewMode {
    ENTIRE_ROUTE,
    NEXT_WAYPOINT,
    NEXT_MANEUVER,
    NONE
}
