package com.torvatec.connride.engine.navigation

import android.content.Context
import com.torvatec.connride.navigation.component.Guiding
import com.torvatec.connride.navigation.model.Maneuver
import com.torvatec.connride.units.UnitType
import java.util.Locale

/**
 * Builds the text of a guidance instruction, spoken by the TTS engine and sent to the ICC: the
 * maneuver's action, the road it leads onto and, when the maneuver is announced together with the
 * next one, that one's action.
 */
object Navigation {

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun createNavigationInstruction(
        context: Context,
        maneuver: Maneuver,
        nextManeuver: Maneuver?,
        currentStep: Int,
        phase: Guiding.ManeuverPhase,
        unitType: UnitType
    ): String {
        val road = maneuver.streetName?.takeIf { it.isNotBlank() } ?: maneuver.roadNumber?.takeIf { it.isNotBlank() }
        val text = StringBuilder(actionText(maneuver.action))
        if (road != null) text.append(" onto ").append(road)
        if (nextManeuver != null && maneuver.getMainPhase() == phase) {
            text.append(", then ").append(actionText(nextManeuver.action))
        }
        return text.toString()
    }

    private fun actionText(action: Maneuver.Action?): String =
        (action ?: Maneuver.Action.NONE).name.lowercase(Locale.ROOT).replace('_', ' ')
}
