/*
 * Maps a battery reminder state to the Int that Room stores and back, matching on each constant's
 * value.
 */
package com.torvatec.connride.persistence.room.converter

import androidx.room.TypeConverter
import com.torvatec.connride.persistence.room.entity.BatteryReminder

class BatteryReminderStateConverter {

    @TypeConverter
    fun stateToValue(state: BatteryReminder.State): Int {
        return state.value
    }

    @TypeConverter
    fun stateFromValue(value: Int): BatteryReminder.State {
        // An unknown stored number falls back to NEW instead of throwing.
        return BatteryReminder.State.values().firstOrNull {
            it.value == value
        } ?: BatteryReminder.State.NEW
    }
}
