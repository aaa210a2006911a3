package com.torvatec.connride.navigation

import android.content.Context
import com.torvatec.connride.navigation.initializer.InitializationListener
import com.torvatec.connride.navigation.initializer.NavigationInitializer
import com.torvatec.connride.navigation.model.NavigationRequest
import com.torvatec.connride.navigation.tomtom.go.routeRestore.RouteStore
import com.torvatec.connride.navigation.tomtom.go.setup.TomTomGoNavigationInitializer
import m4.MapPreferences
import org.koin.dsl.module.module
import org.koin.standalone.StandAloneContext

/**
 * Creates the navigation library's initializer, registers it, the route store and its
 * preferences in the app's DI container (where the adapters and screens find them), and starts the initialisation with the
 * stored map key.
 */
internal object NavigationModule {

    fun createInitializer(context: Context, listener: InitializationListener): NavigationInitializer {
        val initializer = TomTomGoNavigationInitializer(context.applicationContext)
        StandAloneContext.loadKoinModules(module {
            single { initializer }
            single { RouteStore() }
            single("route_restore_prefs") { context.getSharedPreferences("route_restore_prefs", Context.MODE_PRIVATE) }
        })
        initializer.prepare(MapPreferences.getApiKey(context))
        initializer.init(NavigationRequest(), listener)
        return initializer
    }
}
