package r8

import com.obsatro.sdk.featuretoggle.FeatureToggleController

/** Switches the given features on in the navigation library. */
object FeatureRegistrar {
    fun register(features: Set<String>) = features.forEach { FeatureToggleController.enable(it) }
}
