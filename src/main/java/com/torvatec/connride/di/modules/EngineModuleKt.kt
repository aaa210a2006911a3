/*
 * Builds a Koin module that registers each engine as a singleton created as soon as Koin starts.
 * Most engines come from their own shared instance and are initialized with a dependency Koin
 * resolves. The analytics engine is instead constructed here and given a tracker.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.engine.activity.ActivityEngine
import com.torvatec.connride.engine.analytics.AnalyticsEngine
import com.torvatec.connride.engine.analytics.DefaultAnalyticsEngine
import com.torvatec.connride.engine.analytics.MixpanelAnalytics
import com.torvatec.connride.engine.power.ContextEngine
import com.torvatec.connride.engine.contextaware.ContextAwareEngine
import com.torvatec.connride.engine.icc.IccEngine
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.engine.navigation.TtsEngine
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module

// Placeholder for the analytics token, Base64 as MixpanelAnalytics decodes it ("YOUR_ANALYTICS_TOKEN").
private const val apiKey = "WU9GVw8MZkZIKDYJH5FdND6TVX3="

// Engines are created eagerly and initialized with the application context.
private val engineModule = module {

    single(createOnStart = true) { ContextEngine.getInstance().apply { initialize(get()) } }

    single(createOnStart = true) { ActivityEngine.getInstance().apply { initialize(get()) } }

    single(createOnStart = true) { NavigationEngine.getInstance().apply { initialize(get()) } }

    single(createOnStart = true) { TtsEngine.getOrCreate().apply { initialize(get()) } }

    single(createOnStart = true) { IccEngine.getInstance().apply { initialize(get()) } }

    // Registered under the AnalyticsEngine type, so consumers must ask for AnalyticsEngine, not
    // DefaultAnalyticsEngine.
    single<AnalyticsEngine>(createOnStart = true) {
        // Each get() is resolved by parameter type, so every such type needs a definition, or
        // eager startup fails.
        DefaultAnalyticsEngine(androidContext(), get(), get(), get(), get(), get(), get()).apply {
            // Set inside apply, so the tracker is attached before the singleton is handed out.
            setTracker(
                MixpanelAnalytics(
                    androidContext(), apiKey
                )
            )
        }
    }

    single(createOnStart = true) { ContextAwareEngine.getInstance().apply { initialize(get()) } }

}

/**
 * Returns the same module instance on every call.
 */
fun getEngineModule() = engineModule
