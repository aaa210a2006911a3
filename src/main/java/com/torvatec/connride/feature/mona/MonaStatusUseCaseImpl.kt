/*
 * Reports Mona as available only while the MONA toggle is on and the MonaConnectable from Koin
 * reports a connection. While the toggle is off or null, it emits false.
 */
package com.torvatec.connride.feature.mona

import androidx.lifecycle.LiveData
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.FeatureToggleCache
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.switchMap
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

internal class MonaStatusUseCaseImpl(
    featureEnabledUseCase: FeatureToggleCache
) : MonaStatusUseCase, KoinComponent {

    /**
     * Returns the same LiveData on every call; availability is initialised at construction, before
     * any caller can reach this.
     */
    override fun getMonaAvailable(): LiveData<Boolean> = availability

    private val availability = featureEnabledUseCase.observeFeatureEnabled(FeatureId.MONA).switchMap {
        // Do not observe the MonaConnectable if the feature toggle is disabled
        return@switchMap if (it == true) {
            get<MonaConnectable>().isConnected()
        } else {
            LiveDataFactory.newLiveDataWithValue(false)
        }
    }
}
