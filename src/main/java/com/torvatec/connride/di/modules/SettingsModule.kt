/*
 * Builds a Koin module of settings singletons. AppPreferences is created eagerly at startup and
 * initialized with the Android context, then shared with the app, unit and map settings stores;
 * map settings also get the EventBus. Other code reaches the module only through
 * getSettingsModule.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.event.EventBus
import com.torvatec.connride.persistence.AppPreferences
import com.torvatec.connride.persistence.settings.IAppSettings
import com.torvatec.connride.persistence.settings.AppSettingsStore
import com.torvatec.connride.persistence.settings.DefaultRouteSettings
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.persistence.settings.IMapSettings
import com.torvatec.connride.persistence.settings.MapSettingsImpl
import com.torvatec.connride.persistence.settings.TrialSettings
import com.torvatec.connride.persistence.settings.UnitSettings
import com.torvatec.connride.persistence.settings.UnitSettingsStore
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module

private val settingsModule = module {
    single<AppPreferences>(createOnStart = true) {
        DeveloperSettings.isEnableNavkitLogging()

        // init gets the Android context before the instance is returned, so the stores below are
        // built on an initialized AppPreferences.
        AppPreferences.getInstance().init(androidContext())
        AppPreferences.getInstance()
    }

    single<IAppSettings> {
        AppSettingsStore(get<AppPreferences>())
    }

    single<UnitSettings> {
        UnitSettingsStore(get<AppPreferences>())
    }

    single<IMapSettings> {
        MapSettingsImpl(get<AppPreferences>(), get<EventBus>())
    }

    single<TrialSettings> {
        TrialSettings(androidContext())
    }

    // DefaultRouteSettings is registered as the existing object itself, not as a newly constructed
    // instance.
    single<DefaultRouteSettings> {
        DefaultRouteSettings
    }
}

fun getSettingsModule() = settingsModule
