package com.torvatec.connride.feature.notificationcommon

import com.torvatec.connride.persistence.room.entity.Bike

/** Inserts a battery reminder for a vehicle; returns its id, or null when none applies. */
interface BatteryReminderNotificationCreator {
    suspend fun insert(vehicle: Bike): Long?
}

/** Implemented by the notification center's use case that serves [BatteryReminderNotificationCreator]. */
interface NotificationInserterBinding : BatteryReminderNotificationCreator
