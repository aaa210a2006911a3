package com.torvatec.connride.navigation.initializer

import com.torvatec.connride.navigation.component.GuidingComponent
import com.torvatec.connride.navigation.component.NavigationComponent
import com.torvatec.connride.navigation.model.NavigationRequest
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

/**
 * Sets up the navigation library and builds its components: the standalone ones (maps, search,
 * geocoding, routing) and the ones that need the running navigation (guiding, positioning).
 */
interface NavigationInitializer {

    val mapDirectory: File

    val standAloneComponents: List<NavigationComponent>

    val navigationComponent: List<NavigationComponent>

    /** The guidance among the [navigationComponent]s, once initialised. */
    val guiding: GuidingComponent

    fun prepare(apiKey: String)

    fun init(data: NavigationRequest, listener: InitializationListener)

    fun invokeWhenInitialized(block: NavigationInitializer.(scope: CoroutineScope) -> Unit)

    fun pause()

    fun resume()

    fun destroy()

    fun setLanguage(locale: Locale)

    fun getNavigationLibraryVersion(listener: (String) -> Unit)

    companion object {
        @Volatile
        @JvmStatic
        var isInitialized: Boolean = false

        @Volatile
        @JvmStatic
        var isInitializing: Boolean = false
    }
}
