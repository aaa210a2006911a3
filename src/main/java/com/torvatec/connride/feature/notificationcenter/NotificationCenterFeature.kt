package com.torvatec.connride.feature.notificationcenter

import com.torvatec.connride.feature.Feature
import com.torvatec.connride.feature.notificationcenter.di.notificationCenterFeatureModule
import com.torvatec.connride.feature.notificationcenter.ui.developer.NotificationCenterDeveloperSettingsFragment
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import org.koin.standalone.StandAloneContext.loadKoinModules

/**
 * The notification center (FeatureId.NC): its module gives the app the stored notifications
 * (NotificationsSource, the newsletter and battery reminder creators) and the list and detail
 * screens that the More tab and the notification deep link open by name. Its settings page is the
 * developer page that creates a sample notification or the newsletter.
 */
class NotificationCenterFeature : Feature {

    override val label = "Notification Center"

    override fun onCreate() {
        loadKoinModules(notificationCenterFeatureModule)
    }

    override fun newSettingsFragment(): TabChildFragment = NotificationCenterDeveloperSettingsFragment()
}
