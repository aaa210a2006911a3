/*
 * Lists when a maneuver overlay shows, each choice with a title resource. CradleSettings persists
 * the constant's ordinal, so the constant order is effectively stored.
 */
package com.torvatec.connride.feature.cradle.model.settings

import com.torvatec.cnrd.feature.cradle.CradleResourceIds

enum class ManeuverDisplayOptions(val title: Int) {
    ALWAYS(title = CradleResourceIds.settings_show_navigation_overlay_option_always),
    NEVER(title = CradleResourceIds.settings_show_navigation_overlay_option_never),
    WHEN_ICC_NOT_CONNECTED(CradleResourceIds.settings_show_navigation_overlay_option_non_icc_only),
}
