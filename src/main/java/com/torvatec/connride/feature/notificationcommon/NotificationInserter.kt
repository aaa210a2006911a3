/*
 * Adds a battery reminder for a vehicle only while the notification center feature is enabled;
 * otherwise it returns null without any lookup. When enabled, the creator is resolved from Koin on
 * each call and its id is returned.
 */
package com.torvatec.connride.feature.notificationcommon

import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.FeatureToggleCache
import com.torvatec.connride.persistence.room.entity.Bike
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/** Adds a battery reminder for a vehicle to the notification center. */
interface NotificationInserter {
    suspend fun insert(vehicle: Bike): Long?
}

class NotificationInserterImpl(private val featureToggleCache: FeatureToggleCache) : NotificationInserter, KoinComponent {

    override suspend fun insert(vehicle: Bike): Long? =
        if (featureToggleCache.isFeatureEnabled(FeatureId.NC)) get<BatteryReminderNotificationCreator>().insert(vehicle) else null
}
