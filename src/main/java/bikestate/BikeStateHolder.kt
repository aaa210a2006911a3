package bikestate

import com.torvatec.connride.persistence.room.entity.Bike

/**
 * Creates a bike's notification-center entry; returns its id, or null when none applies. The notification
 * center's CreateNextServiceReminderNotificationUseCase serves it for the next-service reminder.
 */
interface BikeStateHolder {
    suspend fun createNotification(bike: Bike): Long?
}
