/*
 * Holds one bike's battery reminder: last connection and trigger times, a state and an optional
 * notification id.
 */
package com.torvatec.connride.persistence.room.entity

data class BatteryReminder(
    val bikeId: Long,
    val lastConnectedTime: Long,
    val triggerTime: Long,
    val state: State,
    val notificationId: Long?,
) {

    @Suppress("unused")
    enum class State(val value: Int) {
        NEW(1),
        SCHEDULED(2),
        TRIGGERED(3),
        CANCEL(4),
    }

}
