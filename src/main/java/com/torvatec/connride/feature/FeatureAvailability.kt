package com.torvatec.connride.feature

/**
 * Whether a feature can be used now: its class was loaded and its toggle is on.
 */
object FeatureAvailability {
    @JvmStatic
    fun isAvailable(feature: FeatureId) = Features.isFeatureEnabled(feature)

    @JvmStatic
    fun isEnabled(feature: FeatureId) = Features.isFeatureEnabled(feature)

    @JvmStatic
    fun isFeatureAvailable(feature: FeatureId) = isAvailable(feature)
}
