/*
 * Reports an automatically detected bike color change to analytics when invoked, and ignores its
 * Unit argument.
 */
package com.torvatec.connride.ui

import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.persistence.room.entity.Bike

internal class SaveColorCallback(private val bike: Bike, private val selectedColor: String) : (Unit) -> Unit {
    /**
     * Tracks a copy that carries the selected color, so the captured bike itself stays unchanged.
     */
    override fun invoke(it: Unit) {
        // Track color change with automatic detection.
        AnalyticsMessage.trackBikeColorChanged(bike.copy(color = selectedColor), "AutomaticSingleColor")
    }
}
