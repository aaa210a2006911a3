/*
 * Connects the dealer repository to the generic place-repository contract, so dealers act as saved
 * places. Search calls go straight to the repository. refreshPlaces and loadDealers first fetch
 * user information and pass its dealer list to the repository. Two LiveEvents carry one-shot
 * signals: clearSearch fires the updated signal, and setRoute forwards non-null messages that
 * observeRoute exposes. savePlace and deletePlace report true only on the repository's Success
 * outcome, and log analytics with the resulting dealer count.
 */
package com.torvatec.connride.feature.dirc.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveEvent
import androidx.lifecycle.Event
import com.torvatec.connride.domain.search.SearchRequest
import com.torvatec.connride.domain.search.SearchResult
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.dirc.DircPlaceRepository
import com.torvatec.connride.feature.dirc.data.DircDealerRepository
import com.torvatec.connride.feature.dirc.data.model.Dealer
import com.torvatec.connride.feature.dirc.data.model.DealerListResult
import com.torvatec.connride.feature.dirc.data.model.UserInformationResult
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.persistence.room.entity.Place
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/** DirC dealer related business logic. */
class DircDealerUseCase(
    val customerLoginUseCase: CustomerLoginUseCase,
    private val dealerRepository: DircDealerRepository,
) : DircPlaceRepository {
    /**
     * Exposes the repository's dealer list directly; this class keeps no copy of it.
     */
    val dealers = dealerRepository.dealerList

    private val dealersUpdatedSignal = LiveEvent<Unit>()
    private val dealerMessageLiveData = LiveEvent<StringResource>()
    /**
     * Fires only from clearSearch, not from savePlace, deletePlace or loadDealers.
     */
    override fun observeSaved(): LiveData<Event<Unit>> = dealersUpdatedSignal

    /**
     * Observers get the repository's own update event, so any repository-side change to the dealer
     * list reaches them.
     */
    override fun observeDeleted(): LiveData<Event<Unit>> = dealerRepository.dealerListWasUpdated

    override fun getSearchResult(): SearchResult = dealerRepository.getMyDealersSearchResult()

    override suspend fun search(request: SearchRequest): SearchResult {
        return dealerRepository.getNearbyDealers(request)
    }

    override fun clearSearch() {
        dealersUpdatedSignal.setEvent(Unit)
    }

    override suspend fun refreshPlaces() {
        loadDealers()
    }

    /**
     * A place counts as saved when the repository finds it at a non-negative index.
     */
    override fun isPlaceSaved(place: Place) = dealerRepository.indexOfPlace(place) >= 0

    override fun setRoute(message: StringResource?) {
        // Null messages are dropped, so observers receive no event for them.
        message?.let(dealerMessageLiveData::setEvent)
    }

    @Suppress("UNCHECKED_CAST")
    override fun observeRoute(): LiveData<Event<StringResource>?> {
        // The unchecked cast widens the event type to nullable; setRoute only posts non-null
        // messages into the backing LiveEvent.
        return dealerMessageLiveData as LiveData<Event<StringResource>?>
    }

    override suspend fun savePlace(place: Place): Boolean {
        val dealerResult = dealerRepository.deleteDealerForPlace(place)
        if (dealerResult is DealerListResult.Success) {
            // The count passed is the size of the dealer list returned after the repository
            // change.
            AnalyticsMessage.trackMyDealersRemoved(
                dealerResult.dealers.size,
                "InitiatedFromMap",
            )
            return true
        }
        // Any non-Success result returns false and tracks nothing.
        return false
    }

    override suspend fun deletePlace(place: Place): Boolean {
        val dealerResult = dealerRepository.addDealerForPlace(place)
        if (dealerResult is DealerListResult.Success) {
            AnalyticsMessage.trackMyDealersAdded(dealerResult.dealers.size)
            return true
        }
        return false
    }

    /**
     * By default this uses the device locale's language code and a new IO-dispatcher scope, which
     * is handed to the repository for list preparation.
     */
    suspend fun loadDealers(
        language: String = Locale.getDefault().language,
        scope: CoroutineScope = CoroutineScope(Dispatchers.IO),
    ): List<Dealer>? {
        val userInfoResult = customerLoginUseCase.requestUserInformation()
        // A user-info failure gives null. User info without a dealer list clears the stored
        // dealers and gives an empty list. Otherwise the result is the prepared list, or null when
        // preparation does not succeed.
        if (userInfoResult is UserInformationResult.Success) {
            // A null anywhere along the chain (user information, dealers or the list) counts as
            // having no dealers.
            val dealerInfo = userInfoResult.userInformationResponse.userInformation?.dealers?.dealerList
            if (dealerInfo == null) {
                dealerRepository.clearDealers()
                return emptyList()
            } else {
                val dealerResult = dealerRepository.prepareDealerList(dealerInfo, scope, language)
                if (dealerResult is DealerListResult.Success) {
                    return dealerResult.dealers
                }
            }
        }

        // Null signals failure, as distinct from the empty list, which means the user has no
        // dealers.
        return null
    }
}
