/*
 * Sends dealer changes and dealer lookups to the backend. Adding, deleting and choosing a
 * preferred dealer all go through updateUserDealers, which sends a DealerMainInfo list through
 * BackendAuthApi. Lookups call DealersApi and return a Result: ordinary exceptions become
 * failures, while cancellation is rethrown. The class holds no state, so its calls can come in any
 * order.
 */
package com.torvatec.connride.feature.dirc.network

import com.torvatec.motorrad.backendcommunication.api.BackendAuthApi
import com.torvatec.motorrad.backendcommunication.api.DealersApi
import com.torvatec.motorrad.backendcommunication.models.authorization.user.BusinessPartner
import com.torvatec.motorrad.backendcommunication.models.authorization.user.DealerMainInfo
import com.torvatec.motorrad.backendcommunication.models.authorization.user.Dealers
import com.torvatec.motorrad.backendcommunication.models.authorization.user.UserInformationResponse
import com.torvatec.motorrad.backendcommunication.models.dealers.DealerDetailsRequest
import com.torvatec.motorrad.backendcommunication.models.dealers.DealerSearchRequest
import com.torvatec.motorrad.backendcommunication.models.dealers.DealerSearchResponse
import com.torvatec.motorrad.backendcommunication.models.dealers.PlaceProvider
import java.util.concurrent.CancellationException

class DealersClient {

    /**
     * The given list is sent as the whole dealers field of a PERSON business partner in a user
     * information update, and the API's result is returned unchanged.
     */
    private suspend fun updateUserDealers(dealers: List<DealerMainInfo>) =
        BackendAuthApi.updateUserInformation(
            UserInformationResponse(
                BusinessPartner(
                    kind = "PERSON",
                    dealers = Dealers(dealers)
                )
            )
        )

    /**
     * Sends a list with one new dealer, using a fixed provider string; preferred becomes that
     * dealer's primary flag.
     */
    suspend fun addDealer(
        addressStr: String,
        dealerLevelId: String,
        dealerName: String,
        preferred: Boolean
    ) = updateUserDealers(
        listOf(
            DealerMainInfo(
                primary = preferred,
                levelId = dealerLevelId,
                name = dealerName,
                address = addressStr,
                dealerProvider = "BMW_MOTORRAD"
            )
        )
    )

    suspend fun saveDealers(dealers: List<String>, preferred: String?): Any {
        // Every id in dealers is sent with deleted set to true.
        val activeDealers = dealers.map { DealerMainInfo(id = it, deleted = true) }.toMutableList()
        // When preferred is given, it is added as a primary entry. If it is also in dealers, the
        // request carries that id twice, once deleted and once primary.
        preferred?.let {
            activeDealers.add(
                DealerMainInfo(
                    id = it,
                    primary = true
                )
            )
        }
        return updateUserDealers(activeDealers)
    }

    suspend fun getDealerDetailedInfo(
        messagingToken: String,
        providerId: String,
        localId: String
    ): Result<DealerSearchResponse> =
        try {
            // The place id is providerId and localId joined by an underscore; for example, "ABC"
            // and "42" give "ABC_42".
            val placeProviders = listOf(PlaceProvider("${providerId}_${localId}"))
            Result.success(
                DealersApi.getDealerDetails(
                    messagingToken = messagingToken,
                    body = DealerDetailsRequest(placeProviders)
                )
            )
        } catch (e: CancellationException) {
            // Cancellation must propagate instead of being wrapped as a failure
            throw e
        } catch (e: Exception) {
            // Any other exception is returned as a failure instead of being thrown, so callers
            // must check the Result.
            Result.failure(e)
        }

    suspend fun getNearbyDealers(latitude: Float, longitude: Float, messagingToken: String): Result<DealerSearchResponse> =
        try {
            // The location is sent as one "lat,lon" string built from each float's default text;
            // for example, 48.1f and 11.5f give "48.1,11.5".
            Result.success(
                DealersApi.searchDealers(
                    messagingToken = messagingToken,
                    body = DealerSearchRequest("$latitude,$longitude")
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }

    suspend fun setPreferredDealer(dealers: List<String>, preferred: String?) = updateUserDealers(
        dealers.map {
            // Each string is passed as the first DealerMainInfo argument, and only the one equal
            // to preferred is marked primary. A null preferred leaves every entry non-primary.
            DealerMainInfo(it, primary = it == preferred)
        }
    )

    companion object
}
