package com.torvatec.connride.persistence.room.entity

/**
 * A bike's next-service reminder (table `Service_Reminder`, one row per bike): when it is due, what the
 * bike's last connection was when it was written, and where the reminder stands. NextServiceUseCase
 * writes and schedules it, NextServiceWorker shows it and stores its notification-center entry.
 */
data class ServiceReminder(
    val bikeId: Long,
    val bikeLastConnectedMillis: Long,
    val dueMillis: Long,
    val state: State,
    val lastDueMillis: Long?,
    val ncNotificationId: Long? = null,
) {

    /** Each state is stored as its number. */
    enum class State(val value: Int) {
        NEW(1),
        SCHEDULED(2),
        TRIGGERED(3),
        CANCEL(4);

        companion object {
            fun fromValue(value: Int): State = values().first { it.value == value }
        }
    }
}
