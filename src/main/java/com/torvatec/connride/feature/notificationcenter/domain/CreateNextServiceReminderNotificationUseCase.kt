/*
 * Builds a next-service reminder for a bike through NotificationFactory and stores it in
 * NotificationRepository.
 */
package com.torvatec.connride.feature.notificationcenter.domain

import android.content.Context
import bikestate.BikeStateHolder
import com.torvatec.connride.feature.notificationcenter.data.NotificationRepository
import com.torvatec.connride.persistence.room.entity.Bike
import factory.NotificationFactory

class CreateNextServiceReminderNotificationUseCase(
    private val context: Context,
    private val notificationRepository: NotificationRepository,
) : BikeStateHolder {
    /**
     * Returns null and inserts nothing when the factory gives no reminder; otherwise returns
     * insert's Long.
     */
    override suspend fun createNotification(bike: Bike): Long? {
        return NotificationFactory.createNextServiceReminder(context, bike)?.let {
            notificationRepository.addNotification(it)
        }
    }
}
