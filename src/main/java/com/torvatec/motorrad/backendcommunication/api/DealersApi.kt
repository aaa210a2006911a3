/*
 * Dealer search near a position and dealer details, from the places service.
 */
package com.torvatec.motorrad.backendcommunication.api

import com.torvatec.motorrad.backendcommunication.internal.network.api.DealersRestApi
import com.torvatec.motorrad.backendcommunication.models.dealers.DealerDetailsRequest
import com.torvatec.motorrad.backendcommunication.models.dealers.DealerSearchRequest
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * Each call goes straight to the DealersRestApi that Koin resolves on every property read, with
 * the messaging token and body passed through unchanged; results and exceptions are the REST API's
 * own.
 */
object DealersApi : KoinComponent {
    private val api: DealersRestApi get() = get()

    suspend fun searchDealers(messagingToken: String, body: DealerSearchRequest) = api.searchDealers(messagingToken, body)

    suspend fun getDealerDetails(messagingToken: String, body: DealerDetailsRequest) = api.getDealerDetails(messagingToken, body)
}
