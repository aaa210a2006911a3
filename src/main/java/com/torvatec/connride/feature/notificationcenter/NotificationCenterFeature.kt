package com.torvatec.connride.feature.notificationcenter

import com.torvatec.connride.feature.Feature
import com.torvatec.connride.feature.notificationcenter.di.notificationCenterFeatureModule
import com.torvatec.connride.feature.notificationcenter.ui.developer.NotificationCenterDeveloperSettingsFragment
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import org.koin.standalone.StandAloneContext.loadKoinModules

/**
 * The in-app notification center (FeatureId.NC): its module holds the database, the use cases
 * that notificationcommon hands on to, and the fragments named "NotificationsFragment" and
 * "NotificationDetailsFragment".
 */
class NotificationCenterFeature : Feature {

    override val label = "Notification Center"

    override fun newSettingsFragment(): TabChildFragment? = NotificationCenterDeveloperSettingsFragment()

    override fun onCreate() {
        loadKoinModules(notificationCenterFeatureModule)
    }
}
