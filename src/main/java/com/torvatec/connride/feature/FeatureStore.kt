package com.torvatec.connride.feature

import androidx.lifecycle.LiveData

/**
 * Stores the enabled/disabled states of all features.
 */
interface FeatureStore {
    fun isEnabled(feature: FeatureId): Boolean

    /**
     * A change made here should reach the LiveData that observeFeature returns for the same
     * feature.
     */
    fun setEnabled(feature: FeatureId, enabled: Boolean)

    /**
     * Returns a LiveData that automatically propagates changes to the value of this [feature]. Note that the returned
     * LiveData is owned by the [FeatureStore] itself.
     */
    fun observeFeature(feature: FeatureId): LiveData<Boolean>
}
