/*
 * Singleton no-argument function whose invocation does nothing.
 */
package com.torvatec.connride.feature.cradle.ui.navigation

internal object CradleNavigationControllerLoggerLambda : () -> Unit {
    override operator fun invoke() {
    }
}
