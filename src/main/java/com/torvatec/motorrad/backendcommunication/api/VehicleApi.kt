/*
 * The customer's vehicles that are not connected to the app, kept in the customer profile.
 */
package com.torvatec.motorrad.backendcommunication.api

import com.torvatec.motorrad.backendcommunication.internal.core.nonconnectedvehicles.NonConnectedVehiclesUseCase
import com.torvatec.motorrad.backendcommunication.models.nonconnectedvehicles.BusinessPartnerData
import com.torvatec.motorrad.backendcommunication.models.nonconnectedvehicles.CustomerData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

object VehicleApi : KoinComponent {
    private val useCase: NonConnectedVehiclesUseCase get() = get()

    /** The profile's business partners with their vehicles; nothing when the profile can't be read. */
    fun fetchVehicles(): Flow<BusinessPartnerData> = flow {
        useCase.getNonConnectedVehicles().forEach { emit(it) }
    }

    /** Sends the vehicles (e.g. those marked erased) to the profile; true when it was stored. */
    suspend fun sendVehicles(customerData: CustomerData): Boolean = useCase.deleteNonConnectedVehicles(customerData)
}
