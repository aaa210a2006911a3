/*
 * Makes a Modifier swallow all pointer input while disabled, and returns the receiver unchanged
 * when it is enabled.
 */
package com.torvatec.connride.feature.v2b.uikit

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput

fun Modifier.disableTouches(disabled: Boolean): Modifier {
    // Keying pointerInput on Unit keeps one handler running for as long as it stays in the
    // modifier chain.
    return if (!disabled) this else pointerInput(Unit) {
        awaitPointerEventScope {
            // Consume every change in the initial pass so nothing below ever receives it
            while (true) {
                val event = awaitPointerEvent(PointerEventPass.Initial)
                event.changes.forEach {
                    it.consume()
                }
            }
        }
    }
}
