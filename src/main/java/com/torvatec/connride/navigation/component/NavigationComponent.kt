package com.torvatec.connride.navigation.component

/**
 * Base class of every part of the navigation (routing, guiding, search, map loading, positioning).
 * The initializer builds the components; the [com.torvatec.connride.navigation.NavigationManager]
 * hands them out and pauses, resumes and destroys them with the app.
 */
abstract class NavigationComponent {

    protected val log: java.util.logging.Logger = java.util.logging.Logger.getLogger(javaClass.simpleName)

    var isDestroyed: Boolean = false
        private set

    var isResumed: Boolean = false
        private set

    open fun resume() {
        isResumed = true
    }

    open fun pause() {
        isResumed = false
    }

    open fun destroy() {
        isResumed = false
        isDestroyed = true
    }
}
