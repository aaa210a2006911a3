/*
 * Wires the notification center feature into Koin, with one Room database and its DAO as
 * singletons and everything else built anew on each lookup. Data moves from the database through
 * the DAO into NotificationRepositoryImpl, then into the use cases that the view models consume.
 * Several use cases are also registered under shared interfaces, so other features can resolve
 * them without knowing the concrete classes. Entries that take a notification id need the caller
 * to pass it as a parameter.
 */
package com.torvatec.connride.feature.notificationcenter.di

import androidx.room.Room
import bikestate.BikeStateHolder
import com.torvatec.connride.feature.notificationcommon.BatteryReminderNotificationCreator
import com.torvatec.connride.feature.notificationcommon.NewsletterNotificationCreator
import com.torvatec.connride.feature.notificationcommon.NotificationsSource
import com.torvatec.connride.feature.notificationcenter.data.NotificationDatabase
import com.torvatec.connride.feature.notificationcenter.data.NotificationRepository
import com.torvatec.connride.feature.notificationcenter.data.NotificationRepositoryImpl
import com.torvatec.connride.feature.notificationcenter.domain.CreateBatteryReminderNotificationUseCase
import com.torvatec.connride.feature.notificationcenter.domain.CreateNextServiceReminderNotificationUseCase
import com.torvatec.connride.feature.notificationcenter.domain.CreateNewsletterNotificationUseCase
import com.torvatec.connride.feature.notificationcenter.domain.GetAllNotificationsUseCase
import com.torvatec.connride.feature.notificationcenter.domain.MockNotificationUseCase
import com.torvatec.connride.feature.notificationcenter.domain.NotificationUseCase
import com.torvatec.connride.feature.notificationcenter.ui.NotificationsFragment
import com.torvatec.connride.feature.notificationcenter.ui.NotificationsViewModel
import com.torvatec.connride.feature.notificationcenter.ui.detail.NotificationsDetailFragment
import com.torvatec.connride.feature.notificationcenter.ui.detail.NotificationsDetailViewModel
import com.torvatec.connride.feature.notificationcenter.ui.developer.NotificationCenterDeveloperSettingsViewModel
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module

val notificationCenterFeatureModule = module {
    // Kept as a singleton so every consumer shares one database instance over the same file
    // instead of building separate ones.
    single {
        Room.databaseBuilder(
            androidContext(),
            NotificationDatabase::class.java,
            "NOTIFICATION_DATABASE"
        ).build()
    }

    // Taken from the singleton database, so every consumer gets the same DAO.
    single { get<NotificationDatabase>().notificationDao() }
    factory<NotificationRepository> { NotificationRepositoryImpl(get()) }
    // The same class is registered twice, under NotificationsSource and under its own type, and
    // each lookup constructs a separate instance.
    factory<NotificationsSource> { GetAllNotificationsUseCase(get()) }
    factory { GetAllNotificationsUseCase(get()) }
    factory { NotificationUseCase(get()) }
    factory { MockNotificationUseCase(get()) }
    // bind adds the concrete type as a second lookup key for this definition.
    factory<NewsletterNotificationCreator> { CreateNewsletterNotificationUseCase(androidContext(), get(), get(), get()) } bind CreateNewsletterNotificationUseCase::class
    factory<BatteryReminderNotificationCreator> { CreateBatteryReminderNotificationUseCase(androidContext(), get(), get()) }
    factory<BikeStateHolder> { CreateNextServiceReminderNotificationUseCase(androidContext(), get()) }
    factory { NotificationsViewModel(get(), get()) }
    factory { NotificationCenterDeveloperSettingsViewModel(get(), get()) }
    // Callers must pass a Long notification id as a parameter when resolving.
    factory { (notificationId: Long) -> NotificationsDetailViewModel(notificationId, get()) }

    // The string names tell apart the two TabChildFragment definitions, and a lookup must use the
    // exact same name.
    factory<TabChildFragment>("NotificationsFragment") { NotificationsFragment() }
    factory<TabChildFragment>("NotificationDetailsFragment") { (notificationId: Long) ->
        NotificationsDetailFragment.newInstance(notificationId)
    }
}
