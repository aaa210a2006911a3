/*
 * Blinks a jacket light by flipping its on state and sending each new state to the device before
 * waiting. Six flips leave the light as it started; starting dark, the run takes 3 × (500 + 200) =
 * 2100 ms.
 */
package com.torvatec.connride.feature.conhub.persistence

import com.torvatec.connride.feature.conhub.fragment.settings.jacket.JacketLightState
import kotlinx.coroutines.delay

/** Toggles the jacket light six times, waiting 500 ms while lit and 200 ms while dark. */
suspend fun switchJacketBlinkLight(jacket: JacketLightState) {
    for (i in 0 until 6) {
        jacket.isLightOn = !jacket.isLightOn
        BikeStateHolder.conHubFeatureCalls.updateJacketLight(jacket.deviceId, jacket.lightPattern, jacket.color)
        val delayTime = if (jacket.isLightOn) {
            500L
        } else {
            200L
        }
        delay(delayTime)
    }
}
