/*
 * The V2B state of the connected bike and the rider's account, as the mapping's analytics report
 * it: the feature's state, login, whether the bike is mapped to the account, and the bike's LSC
 * (the device with the eSIM) as the head unit reports it.
 */
package com.torvatec.connride.domain.v2b

import WelviTix.LscMappingStatus
import WelviTix.LscNetworkRegistrationStatus
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.v2b.data.V2BRepository
import com.torvatec.connride.feature.v2b.datastore.V2BFeatureSettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn

data class V2BState(
    val vin: String?,
    val vehicleBrand: String?,
    val scenario: String?,
    val isLoggedIn: Boolean,
    val isMapped: Boolean,
    val isHidden: Boolean,
    val mappingStatus: LscMappingStatus?,
    val registrationStatus: LscNetworkRegistrationStatus?,
) {
    fun featureStatus() = if (isHidden) "hidden" else "shown"
    fun accountStatus() = if (isLoggedIn) "logged_in" else "logged_out"
    fun vehicleStatus() = if (isMapped) "mapped" else "not_mapped"
    fun eSim() = registrationStatus?.name ?: "unknown"
    fun deviceStatus() = mappingStatus?.name ?: "unknown"
    fun deviceVendor() = vehicleBrand ?: "unknown"
}

class GetV2bStateUseCase(
    private val repository: V2BRepository,
    private val settingsRepository: V2BFeatureSettingsRepository,
    private val loginStatusUseCase: LoginStatusUseCase,
) {
    /** Computed on IO: the LSC status reads the active bike from the database, which Room refuses on the main thread. */
    operator fun invoke(): Flow<V2BState> = combine(
        repository.getVehicleVins(),
        repository.lscStatusFlow,
        settingsRepository.hiddenFlow(),
    ) { vins, (mappingStatus, registrationStatus), hidden ->
        val vin = IccInfo.bike?.vin
        val subscription = repository.subscribers.value?.firstOrNull { it.vin == vin }
        V2BState(
            vin = vin,
            vehicleBrand = subscription?.vehicleBrand,
            scenario = subscription?.scenario,
            isLoggedIn = loginStatusUseCase.isLoggedIn(),
            isMapped = vin != null && vin in vins,
            isHidden = hidden,
            mappingStatus = mappingStatus,
            registrationStatus = registrationStatus,
        )
    }.flowOn(Dispatchers.IO)
}
