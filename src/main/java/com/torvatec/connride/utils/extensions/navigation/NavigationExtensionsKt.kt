package com.torvatec.connride.utils.extensions.navigation

import com.torvatec.connride.navigation.NavigationManager

/**
 * Invoke block when the NavigationManager is initialized or run immediately
 */
fun NavigationManager.whenNavigationInitialized(block: (NavigationManager) -> Unit) {
    if (NavigationManager.isInitialized()) {
        block(this)
    } else {
        addNavigationInitListener(object : NavigationManager.NavigationInitAdapter {
            override fun onNavigationInitialized() {
                // Unregisters before running block, so block runs only once.
                removeNavigationInitListener(this)
                // Inside the adapter, this is the listener, so the manager is named explicitly.
                block(this@whenNavigationInitialized)
            }
        })
    }
}

/** [whenNavigationInitialized] under the name that screens call it by. */
fun NavigationManager.whenInitialized(block: (NavigationManager) -> Unit) = whenNavigationInitialized(block)

/** [whenNavigationInitialized] under the object name its callers use. */
object NavigationExtensions {
    @JvmStatic
    fun whenNavigationInitialized(navigationManager: NavigationManager, block: (NavigationManager) -> Unit) =
        navigationManager.whenNavigationInitialized(block)
}

/** [whenNavigationInitialized] under the name the mona map calls it by. */
fun NavigationManager.letIfActive(block: (NavigationManager) -> Unit) = whenNavigationInitialized(block)
