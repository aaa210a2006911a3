/*
 * Defines the ConHub Koin module that ConHubFeature loads in onCreate: singletons for services,
 * the database and its DAO, and factories for fragments, card parts and the jacket view model.
 */
@file:JvmName("ConHubModuleKt")

package com.torvatec.connride.feature.conhub

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.torvatec.connride.feature.conhub.card.ConHubCardHolder
import com.torvatec.connride.feature.conhub.card.ConHubCardViewModel
import com.torvatec.connride.feature.conhub.fragment.main.ConHubHudSettingsOpener
import com.torvatec.connride.feature.conhub.fragment.main.ConHubMainFragment
import com.torvatec.connride.feature.conhub.fragment.settings.cradle.ConHubCradleSettingsFragment
import com.torvatec.connride.feature.conhub.fragment.settings.cradle.CradleSettingsView
import com.torvatec.connride.feature.conhub.fragment.settings.hud.ConHubHudSettingsFragment
import com.torvatec.connride.feature.conhub.fragment.settings.hud.HudSettingsMarker
import com.torvatec.connride.feature.conhub.fragment.settings.jacket.ConHubJacketSettingsViewModel
import com.torvatec.connride.feature.conhub.persistence.ConHubDatabaseController
import com.torvatec.connride.feature.conhub.persistence.ConHubDatabaseProvider
import com.torvatec.connride.feature.conhub.persistence.dao.DeviceDao
import com.torvatec.connride.feature.conhub.scan.ScanContract
import com.torvatec.connride.feature.conhub.scan.ScanFragment
import com.torvatec.connride.feature.conhub.service.ConHubService
import com.torvatec.connride.feature.conhub.service.ConHubServiceImpl
import com.torvatec.connride.ui.status.cards.CardEvents
import com.torvatec.connride.ui.status.cards.m.RidersGearCardViewHolder
import com.torvatec.connride.ui.status.cards.m.RidersGearCardViewModel
import camerasettings.CameraSettingsProvider
import conhub.LinToBleHandler
import connection.DeviceConnectionService
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module

/**
 * A single definition creates one shared instance on first request, while a factory definition
 * builds a new instance on every lookup.
 */
internal val conHubFeatureModule = module {

    single<ConHubService> { ConHubServiceImpl() }

    single { LinToBleHandler() }

    single { DeviceConnectionService() }

    single { CameraSettingsProvider() }

    // Binds interfaces to fragment implementations, so each lookup gets a fresh fragment;
    // ConHubMainFragment is served under the ConHubHudSettingsOpener type.
    factory<ConHubHudSettingsOpener> { ConHubMainFragment() }

    factory<ScanContract> { ScanFragment() }

    factory<CradleSettingsView> { ConHubCradleSettingsFragment() }

    factory<HudSettingsMarker> { ConHubHudSettingsFragment() }

    // Parameterised factory: callers pass a CardEvents as a Koin parameter, which is destructured
    // here into the view model's click listener.
    factory<RidersGearCardViewModel> { (clickListener: CardEvents) ->
        ConHubCardViewModel(clickListener)
    }

    // Takes the parent ViewGroup and the LifecycleOwner as parameters in that order; the
    // destructuring is positional, so swapping them at the call site breaks the lookup.
    factory<RidersGearCardViewHolder> { (parent: ViewGroup, lifecycleOwner: LifecycleOwner) ->
        ConHubCardHolder(parent, lifecycleOwner)
    }

    // Opens the default database once, when first resolved, and the opened provider is shared from
    // then on.
    single<ConHubDatabaseController> {
        val database = ConHubDatabaseProvider(androidContext())
        database.openDefaultDatabase()
        database
    }

    // Depends on the controller singleton above, so resolving DeviceDao opens the database if it
    // is not yet open; the DAO is then cached.
    single<DeviceDao> {
        val deviceDatabase =
            get<ConHubDatabaseController>().database
        deviceDatabase.deviceDao
    }

    // Each device String passed in yields a new view model.
    factory<ConHubJacketSettingsViewModel> { (device: String) ->
        ConHubJacketSettingsViewModel(
            device
        )
    }
}
