// Stand-in for the navigation SDK's feature toggles (com.obsatro.sdk.featuretoggle): the set of
// features switched on, which the app registers before initialisation.
package com.obsatro.sdk.featuretoggle

import android.content.Context

object FeatureToggleController {
    private val enabled = java.util.concurrent.CopyOnWriteArraySet<String>()
    @Volatile
    var isInitialized = false
        private set

    fun initialize(context: Context) { isInitialized = true }
    fun enable(feature: String) { enabled.add(feature) }
    fun isEnabled(feature: String) = feature in enabled
    fun clear() {
        enabled.clear()
        isInitialized = false
    }
}
