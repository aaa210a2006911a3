/*
 * Turns the live connected-bike stream into a stream of (eligible, vin) pairs. For each distinct
 * bike value, the check first looks at the hidden setting, then at whether there is a bike and a
 * VIN, and last at the repository capability lookup. mapLatest cancels a check that has not
 * finished when a newer bike arrives. Ineligible results carry an empty string, not null.
 */
package com.torvatec.connride.feature.v2b.domain

import androidx.lifecycle.asFlow
import com.torvatec.connride.persistence.room.entity.Bike as BikeEntity
import com.torvatec.connride.domain.bike.ConnectedBikeUseCase
import com.torvatec.connride.feature.v2b.data.V2BRepository
import com.torvatec.connride.feature.v2b.datastore.V2BFeatureSettingsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapLatest

class CheckShowEligibilityUseCaseImpl(
    private val connectedBikeUseCase: ConnectedBikeUseCase,
    private val repository: V2BRepository,
    private val settingsRepository: V2BFeatureSettingsRepository
) : CheckShowEligibilityUseCase {

    override fun invoke(): Flow<Pair<Boolean, String?>> {

        // distinctUntilChanged stops a repeated equal bike value from starting a new check.
        val bikeFlow = connectedBikeUseCase.execute(Unit).asFlow().distinctUntilChanged()

        return bikeFlow.mapLatest { eligibility(it) }
    }

    private suspend fun eligibility(validBike: BikeEntity?): Pair<Boolean, String?> {
        // Only the first value of the hidden setting is read, so later changes to it alone do not
        // re-emit. A null value counts as not hidden.
        val isHidden = settingsRepository.hiddenFlow().firstOrNull()
        if (isHidden == true) {
            return Pair(false, "")
        }

        if (validBike == null) {
            return Pair(false, "")
        }

        if (validBike.vin == null) {
            return Pair(false, "")
        }

        // A failed or empty capability result counts as not capable
        val isCapable = repository.hasV2bCapability(validBike).getOrNull() ?: false

        // The VIN is returned even when isCapable is false.
        return Pair(isCapable, validBike.vin!!)
    }
}
