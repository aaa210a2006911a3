package com.torvatec.connride.navigation

/**
 * The navigation library's initialisation as screens wait for it: it is the [NavigationManager]'s
 * (see `whenInitialized` in `utils.extensions.navigation`).
 */
object NavigationInitialization {
    @JvmStatic
    fun getInstance(): NavigationManager = NavigationManager.getInstance()
}
