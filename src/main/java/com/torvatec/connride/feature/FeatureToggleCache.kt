/*
 * Adapts the enabled-state queries of Features to the UseCase type: createLiveData supplies the
 * LiveData from Features for a FeatureId, both observe methods pass through execute, and
 * isFeatureEnabled reads from Features directly.
 */
package com.torvatec.connride.feature

import androidx.lifecycle.LiveData
import com.torvatec.connride.usecase.UseCase

class FeatureToggleCache : UseCase<FeatureId, Boolean>() {
    override fun createLiveData(parameters: FeatureId): LiveData<Boolean> {
        return Features.observeFeatureEnabled(parameters)
    }

    fun observeFeatureEnabled(feature: FeatureId): LiveData<Boolean> = execute(feature)

    fun observeFeature(feature: FeatureId): LiveData<Boolean> = execute(feature)

    fun isFeatureEnabled(feature: FeatureId): Boolean {
        return Features.isFeatureEnabled(feature)
    }
}
