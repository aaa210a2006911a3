/*
 * The push-notification feature's definitions, loaded when FirebaseNotificationFeature is created:
 * the device's registration (its state in the "notification_registration" preferences), the
 * settings page's view models and the subscribed-devices list's. The customer (UserUseCase) comes from the cloud feature's login.
 */
package com.torvatec.connride.feature.notification.di

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import com.torvatec.connride.feature.notification.data.NotificationRegistrationRepository
import com.torvatec.connride.feature.notification.domain.RegisterDeviceUseCase
import com.torvatec.connride.feature.notification.ui.registered_devices.SubscribedDevicesNotificationListViewModelImpl
import com.torvatec.connride.feature.notification.ui.view.ActivateListOfDevicesViewModel
import com.torvatec.connride.feature.notification.ui.view.RegisterViewModel
import kotlinx.coroutines.Dispatchers
import org.koin.android.ext.koin.androidContext
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module

val notificationModule = module {
    single { RegisterDeviceUseCase(get()) }
    single {
        NotificationRegistrationRepository(
            androidContext(),
            PreferenceDataStoreFactory.create { androidContext().preferencesDataStoreFile("notification_registration") },
            Dispatchers.IO,
            get(),
            get(),
        )
    }
    viewModel { RegisterViewModel(get(), get()) }
    viewModel { ActivateListOfDevicesViewModel(get()) }
    viewModel { SubscribedDevicesNotificationListViewModelImpl(get(), get(), get()) }
}
