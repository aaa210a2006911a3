/*
 * Registers the Mona feature's objects with the Koin container: MySpin SDK entry points, the ICE
 * and Wi-Fi services, repositories stored in private SharedPreferences, use cases, view models and
 * parameterized factories for the launcher intent and status card. The `single` definitions hold
 * the shared state, while each `factory` builds a new object per request. The AppService,
 * MonaConnectable and WifiConnection bindings resolve to the singleton services, so interface
 * users and concrete-class users share one instance. Factories that destructure parameters must be
 * resolved with matching arguments through parametersOf.
 */
package com.torvatec.connride.feature.mona

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.torvatec.connride.connectivity.AppService
import com.torvatec.connride.mona.data.developer.DeveloperRepository
import com.torvatec.connride.mona.data.developer.MonaDeveloperRepositoryImpl
import com.torvatec.connride.mona.data.settings.MonaSettings
import com.torvatec.connride.mona.data.settings.MonaSettingsRepositoryImpl
import com.torvatec.connride.mona.launcher.AppLifecycle
import com.torvatec.connride.mona.launcher.MySpinLauncherApplication
import com.torvatec.connride.mona.myspin.MySpinICEService
import com.torvatec.connride.mona.myspin.apps.GetSupportedAppsUseCase
import com.torvatec.connride.mona.myspin.apps.GetSupportedAppsUseCaseImpl
import com.torvatec.connride.mona.preview.PreviewModeUseCase
import com.torvatec.connride.mona.preview.PreviewModeUseCaseImpl
import com.torvatec.connride.mona.projection.MonaProjectionStateRepository
import com.torvatec.connride.mona.projection.MonaProjectionUseCase
import com.torvatec.connride.mona.rhmi.MonaMapMenu
import com.torvatec.connride.mona.rhmi.MonaShowMapMenu
import com.torvatec.connride.mona.ui.base.WindowSizeViewModel
import com.torvatec.connride.mona.ui.home.HomeAppsViewModel
import com.torvatec.connride.mona.ui.launcher.MonaLauncherActivity
import com.torvatec.connride.mona.ui.launcher.MonaLauncherViewModel
import com.torvatec.connride.mona.ui.launcher.extraManuallyLaunched
import com.torvatec.connride.mona.ui.map.MonaMapViewModel
import com.torvatec.connride.mona.wifi.MonaWifiRepository
import com.torvatec.connride.mona.wifi.MonaWifiService
import com.torvatec.connride.mona.wifi.WifiConnection
import com.torvatec.connride.ui.status.cards.CardEvents
import com.torvatec.connride.ui.status.cards.n.StartMonaCardViewHolder
import com.torvatec.connride.ui.status.cards.n.StartMonaCardViewModel
import com.torvatec.connride.mona.ui.status.StatusCardViewHolder
import com.torvatec.connride.mona.ui.status.StatusCardViewModel
import com.bosch.myspin.launcherlib.MySpinLauncher
import com.bosch.myspin.serversdk.MySpinLauncherSDK
import com.bosch.myspin.serversdk.MySpinServerSDK
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.Module
import org.koin.dsl.module.module

val monaFeatureModule: Module = module {

    // MySpin launcher
    factory { MySpinLauncher.sharedInstance() }
    // These factories call sharedInstance() on every resolution, so the controller and app list
    // manager are read fresh each time rather than held by Koin.
    factory { MySpinLauncher.sharedInstance().mySpinController }
    factory { MySpinLauncher.sharedInstance().mySpinController.appListManager }

    // MySpin server sdk
    factory { MySpinLauncherSDK.sharedInstance() }

    // MySpin server sdk
    factory { MySpinServerSDK.sharedInstance() }

    // Kept as a single so the interface bindings below and every direct request share one service,
    // built on the MonaWifiService singleton.
    single { MySpinICEService(get<MonaWifiService>()) }
    // Registered under the "MonaService" name, so only qualified AppService lookups with that name
    // resolve here.
    factory<AppService>("MonaService") { get<MySpinICEService>() }

    // A factory, so each AppLifecycle request builds a new MySpinLauncherApplication; its three
    // other arguments are resolved by constructor parameter type.
    factory<AppLifecycle> { MySpinLauncherApplication(androidApplication(), get(), get(), get()) }

    single { MonaLauncherInitiator(androidContext(), get(), get()) }

    single {
        MonaMapMenu(
            navigationApp = get(),
            settings = get(),
            monaStatusUseCase = get()
        )
    }
    single {
        MonaShowMapMenu(
            navigationApp = get(),
            monaSettingsRepository = get(),
            monaStatusUseCase = get(),
            monaProjectionStateRepository = get()
        )
    }

    single { MonaWifiService(get(), get()) }
    single { MonaWifiRepository(get()) }

    // One shared instance, so MonaShowMapMenu and each new MonaProjectionUseCase read and write
    // the same projection state.
    single { MonaProjectionStateRepository() }

    factory<PreviewModeUseCase> { PreviewModeUseCaseImpl() }

    // Android returns the same SharedPreferences object for a given name within a process, so
    // repositories created per request still share one store.
    factory<DeveloperRepository> {
        MonaDeveloperRepositoryImpl(
            androidContext()
                .getSharedPreferences(MONA_DEVELOPER_PREFERENCES, Context.MODE_PRIVATE)
        )
    }

    factory<MonaSettings> {
        MonaSettingsRepositoryImpl(
            androidContext().getSharedPreferences(MONA_PREFERENCES, Context.MODE_PRIVATE)
        )
    }


    // The caller must pass a Boolean through parametersOf, and it is stored in the intent under
    // the extraManuallyLaunched key.
    factory<Intent>("MonaLauncherActivity") { (isManuallyLaunched: Boolean) ->
        Intent(androidContext(), MonaLauncherActivity::class.java)
            .putExtra(extraManuallyLaunched, isManuallyLaunched)
    }

    // Resolves the StartMonaCardViewModel type by name but returns the StatusCardViewModel
    // implementation, wired to the caller's click listener.
    factory<StartMonaCardViewModel>("StartMonaCardViewModel") { (clickListener: CardEvents) -> StatusCardViewModel(clickListener) }
    factory<StartMonaCardViewHolder>("StartMonaCardViewHolder") { (parent: ViewGroup, lifecycleOwner: LifecycleOwner) ->
        StatusCardViewHolder(parent, lifecycleOwner)
    }

    // Both bindings return the singletons above, not new objects.
    factory<MonaConnectable> { get<MySpinICEService>() }
    factory<WifiConnection> { get<MonaWifiService>() }

    factory {
        MonaProjectionUseCase(
            wifi = get(),
            mySpinController = get(),
            monaProjectionStateRepository = get()
        )
    }

    factory<GetSupportedAppsUseCase> {
        GetSupportedAppsUseCaseImpl(
            monaDevRepository = get(),
            appListManager = get()
        )
    }

    factory {
        MonaLauncherViewModel(
            res = get(),
            monaProjection = get(),
            monaSettings = get(),
            monaDevSettings = get(),
            activeBikeUseCase = get()
        )
    }

    factory { WindowSizeViewModel() }

    // Resources comes from the caller's parameters, unlike the res = get() lookup used for
    // MonaLauncherViewModel, so a MonaMapViewModel request must supply it.
    factory { (resources: Resources) ->
        MonaMapViewModel(
            resources = resources,
            routePreviewModeUseCase = get(),
            alternativeRouteUseCase = get(),
            iccSettingsChangedUseCase = get(),
            lockStatusUseCase = get(),
            guidingRepository = get(),
            mapSettings = get(),
            devSettingsRepository = get(),
            iccRepository = get(),
            locationRepository = get(),
            placeRepository = get()
        )
    }

    factory {
        HomeAppsViewModel(
            mySpinController = get(),
            getSupportedAppsUseCase = get()
        )
    }
}

/**
 * Separate file names keep user settings and developer settings in distinct preference files.
 */
private const val MONA_PREFERENCES = "mona_settings"
private const val MONA_DEVELOPER_PREFERENCES = "mona_developer"
