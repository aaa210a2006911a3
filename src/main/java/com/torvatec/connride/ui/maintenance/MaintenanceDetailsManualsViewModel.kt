package com.torvatec.connride.ui.maintenance

import androidx.lifecycle.ViewModel
import com.torvatec.connride.domain.bike.ActiveBikeUseCase

/**
 * Backs the manuals list of the maintenance details: the address of each manual (owner's
 * handbook, accessories and installation instructions) for the active bike's type.
 */
class MaintenanceDetailsManualsViewModel internal constructor(
    private val activeBikeUseCase: ActiveBikeUseCase
) : ViewModel() {

    /** The manual's address from [baseUrl], with the active bike's type key when one is known. */
    fun manualUrl(baseUrl: String): String {
        val typeKey = activeBikeUseCase.observeActiveBike().value?.typeKey
        return if (typeKey == null) baseUrl else "$baseUrl?type=$typeKey"
    }
}
