/*
 * Declares a Koin module that tells the dependency graph how to build the cradle feature's
 * objects. Entries declared with single are created once and shared, while factory entries build a
 * new object on every request.
 */
@file:JvmName("CradleModuleKt")

package com.torvatec.connride.feature.cradle

import android.content.Intent
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import com.torvatec.connride.feature.cradle.model.ble.CradleBleModel
import com.torvatec.connride.feature.cradle.model.ble.manager.settings.CradleSettingsController
import com.torvatec.connride.feature.cradle.model.ble.manager.update.CradleFirmwareUpdater
import com.torvatec.connride.feature.cradle.service.CradleService
import com.torvatec.connride.feature.cradle.service.CradleServiceImpl
import com.torvatec.connride.feature.cradle.card.CradleCardViewHolder
import com.torvatec.connride.feature.cradle.card.CradleModeCard
import com.torvatec.connride.feature.cradle.ui.activity.CradleActivity
import com.torvatec.connride.ui.status.cards.CardEvents
import com.torvatec.connride.ui.status.cards.j.CradleModeCardViewHolder
import com.torvatec.connride.ui.status.cards.j.CradleModeCardViewModel

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module
import service.JacketCommandService

val cradleFeatureModule = module {
    // One shared model, so every controller and updater created below can be handed the same
    // instance.
    single { CradleBleModel() }
    factory { CradleSettingsController(get()) }
    factory { CradleFirmwareUpdater(get()) }
    // Callers must ask for this entry by its string name. androidContext() only works if a context
    // was registered when Koin was started.
    factory("CradleActivityIntent") { Intent(androidContext(), CradleActivity::class.java) }
    single<CradleService> { CradleServiceImpl() }
    // What the connection guide's finish turns on for the handlebar controller.
    single { JacketCommandService() }
    // The caller supplies the click listener as a parameter when it asks for this entry, and the
    // result is bound to the view-model type.
    factory<CradleModeCardViewModel>("CradleModeCardViewModel") { (clickListener: CardEvents) ->
        CradleModeCard(clickListener)
    }
    // The caller must pass the parameters in this order: first the parent, then the lifecycle
    // owner.
    factory<CradleModeCardViewHolder>("CradleModeCardViewHolder") { (parent: ViewGroup, lifecycleOwner: LifecycleOwner) ->
        CradleCardViewHolder(parent, lifecycleOwner)
    }
}
