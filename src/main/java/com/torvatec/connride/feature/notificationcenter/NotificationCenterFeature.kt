package com.torvatec.connride.feature.notificationcenter

import com.torvatec.connride.feature.Feature
import com.torvatec.connride.feature.notificationcenter.di.notificationCenterFeatureModule
import org.koin.standalone.StandAloneContext.loadKoinModules

/**
 * The notification center (FeatureId.NC): its module gives the app the stored notifications
 * (NotificationsSource, the newsletter and battery reminder creators) and the list and detail
 * screens that the More tab and the notification deep link open by name.
 */
class NotificationCenterFeature : Feature {

    override val label = "Notification Center"

    override fun onCreate() {
        loadKoinModules(notificationCenterFeatureModule)
    }
}
