/*
 * Adds a pointer-input handler that flips a shared visibility flag on each long press.
 */
package com.torvatec.connride.feature.v2b.ui.mapping

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope

// Toggles the debug visibility on long press, with haptic feedback.
internal suspend fun PointerInputScope.detectMappingDebugTap(
    haptic: HapticFeedback,
    isVisible: MutableState<Boolean>,
) {
    // Only onLongPress is given, so plain taps do nothing. The call keeps handling gestures while
    // the pointer scope is active.
    detectTapGestures(
        onLongPress = {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            isVisible.value = !isVisible.value
        }
    )
}
