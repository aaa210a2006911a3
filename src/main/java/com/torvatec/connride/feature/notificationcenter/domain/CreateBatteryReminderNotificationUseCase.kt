/*
 * Builds a battery reminder notification for a given bike and stores it through the notification
 * repository, as this class's inserter binding step. For bikes with a generic brand model or an
 * unknown model, it first calls updateVehicle on the injected VehicleImageDao. It then asks the
 * battery template to build the notification.
 */
package com.torvatec.connride.feature.notificationcenter.domain

import android.content.Context
import com.torvatec.connride.feature.notificationcommon.NotificationInserterBinding
import com.torvatec.connride.feature.notificationcenter.data.NotificationRepository
import com.torvatec.connride.feature.notificationcenter.template.battery.BatteryReminderNotification
import com.torvatec.connride.feature.vehicle.VehicleImageDao
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.utils.extensions.database.isGenericBrandModel
import com.torvatec.connride.utils.extensions.database.isUnknownModel

class CreateBatteryReminderNotificationUseCase internal constructor(
    private val context: Context,
    private val notificationRepository: NotificationRepository,
    private val vehicleInfoUseCase: VehicleImageDao
) : NotificationInserterBinding {

    override suspend fun insert(vehicle: Bike): Long? {
        if (vehicle.isGenericBrandModel() || vehicle.isUnknownModel()) {
            vehicleInfoUseCase.updateVehicle(vehicle)
        }

        val notification = BatteryReminderNotification.createBatteryReminder(context, vehicle)
        // Returns the repository's result for the stored notification, or null without storing
        // anything when the template builds no notification.
        return notification?.let { notificationRepository.addNotification(it) }
    }
}
