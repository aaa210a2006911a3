/*
 * Keeps the user's dealers in a LiveData that is backed by a JSON string in SharedPreferences. The
 * constructor loads the saved list. Each successful add, delete or set-preferred call then goes
 * through parseDealerListResponse, which fetches POI details for every dealer in parallel and
 * stores and publishes the result through saveDealers. Nearby search calls the POI endpoint and
 * caches the returned dealers, keyed by the request's location and radius, in lastSearchResults.
 * It then filters them by text. addDealerForPlace, deleteDealerForPlace and indexOfPlace look
 * places up in that cache, so they only find something after getNearbyDealers or
 * setLastSearchResults has filled it.
 */
package com.torvatec.connride.feature.dirc.data

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.Event
import com.github.leonardoxh.livedatacalladapter.Resource
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.domain.search.SearchCategory
import com.torvatec.connride.domain.search.SearchRequest
import com.torvatec.connride.domain.search.SearchResult
import com.torvatec.connride.feature.dirc.data.model.Dealer
import com.torvatec.connride.feature.dirc.data.model.DealerListResult
import com.torvatec.connride.feature.dirc.data.model.toDealer
import com.torvatec.connride.feature.dirc.data.model.toDealerFromResponse
import com.torvatec.connride.feature.dirc.data.model.toPlace
import com.torvatec.connride.feature.dirc.domain.CustomerLoginUserUseCase
import com.torvatec.connride.feature.dirc.network.DealersRepository
import com.torvatec.connride.feature.dirc.network.n.CustomerData
import com.torvatec.connride.feature.dirc.network.n.DealerMainInfo
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.setValueSafely
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.utils.extensions.toErrorMessage
import com.google.gson.Gson
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class DircDealerRepository(
    val userUseCase: CustomerLoginUserUseCase,
    private val dealersClient: DealersRepository,
    private val sharedPreferences: SharedPreferences
) {

    /**
     * Single source of truth for the saved dealers; the dealers getter and secondDealerGuid read
     * it.
     */
    val dealerList = LiveDataFactory.newMutableLiveData<List<Dealer>>()
    /**
     * Maps each dealerList emission to Event(Unit), so observers learn of an update without
     * receiving the list.
     */
    val dealerListWasUpdated: LiveData<Event<Unit>> = dealerList.map2 {
        Event(Unit)
    }
    /**
     * An empty list stands in until dealerList holds a value.
     */
    private val dealers: List<Dealer> get() = dealerList.value ?: emptyList<Dealer>()
    private val gson = Gson()

    /**
     * Cache key for getNearbyDealers; only searchAt and searchRadius are compared.
     */
    private var lastSearchQuery: SearchRequest? = null
    /**
     * Replaced wholesale by setLastSearchResults rather than mutated, so readers iterate over a
     * stable list.
     */
    private var lastSearchResults = CopyOnWriteArrayList<Dealer>()

    /**
     * Only the main dealer gets a value: the GUID of the entry at index 1. For [A(main), B, C], A
     * gives B's GUID, and B and C give null. A main dealer alone in the list also gives null.
     */
    private val Dealer.secondDealerGuid: String? get() =
        if (dealers.size >= 2 && this.isMainDealer) {
            dealers[1].dealerGUID
        } else {
            null
        }

    /**
     * Takes the last entry whose isMainDealer is true (null counts as false) and moves it to index
     * 0, leaving the others in order. [A, B(main), C] becomes [B, A, C]; with no main dealer the
     * list is unchanged.
     */
    private fun movePreferredToFront(list: MutableList<DealerMainInfo>) {
        val main = list.lastOrNull { it.isMainDealer == true } ?: return
        list.remove(main)
        list.add(0, main)
    }

    init {
        // Reading happens synchronously during construction, so dealerList has a value before
        // anyone observes it.
        loadDealers()
    }

    /**
     * An empty query returns a copy of every dealer. Otherwise it keeps dealers whose toSearchText
     * contains the query, ignoring case.
     */
    private fun filterDealers(
        dealers: List<Dealer>,
        queryText: String
    ): List<Dealer> =
        if (queryText.isEmpty()) {
            dealers.toList()
        } else {
            dealers.filter { dealer ->
                dealer.toSearchText().contains(queryText, ignoreCase = true)
            }
        }

    private fun loadDealers() {
        // The "[]" default turns a missing entry into an empty list.
        val dealersJson = sharedPreferences.getString("feature_dirc.dealers_list", "[]")
        val dealers = gson.fromJson<List<Dealer>>(
            dealersJson,
            DealerListTypeToken().type
        )
        dealerList.value = dealers
    }

    /**
     * A failed or null response returns NotLoaded and leaves the stored list untouched. A
     * successful response without a dealer list clears storage and returns Success(empty).
     * Otherwise POI details are fetched in the device's default language.
     */
    private suspend fun parseDealerListResponse(response: Resource<CustomerData>?): DealerListResult = if (response?.isSuccessful == true) {
        val list = response.data
            ?.businessPartner
            ?.dealers
            ?.dealers
        if (list == null) {
            saveDealers(emptyList())
            DealerListResult.Success(emptyList())
        } else {
            // The scope is new for each call and is not a child of the caller's coroutine, so the
            // per-dealer requests run on IO independently of the caller's job.
            val coroutineScope = CoroutineScope(Dispatchers.IO)
            prepareDealerList(list, coroutineScope, Locale.getDefault().language)
        }
    } else {
        DealerListResult.NotLoaded
    }

    /**
     * Launches one request per dealer, with the main dealer first. awaitAll keeps request order,
     * so a successful result also starts with the main dealer, which secondDealerGuid relies on.
     * If any dealer lacks an ID or gets a failed or empty POI response, the whole call returns
     * NotLoaded and nothing is saved. For example, with three dealers where the second has no
     * outletId, the call fails even though the others load.
     */
    suspend fun prepareDealerList(
        list: List<DealerMainInfo>,
        coroutineScope: CoroutineScope,
        language: String
    ): DealerListResult {
        val mutableList = list.toMutableList()
        movePreferredToFront(mutableList)
        // Set from every async block; any single failure marks the whole batch.
        var requestFailed = false
        val requests = mutableList.map { dealerInfo ->
            coroutineScope.async {
                val distrPartnerId = dealerInfo.distributionPartnerId
                val outlet = dealerInfo.outletId
                if (distrPartnerId == null || outlet == null) {
                    requestFailed = true
                    return@async null
                }
                val dealerPoiResponse = dealersClient.getDealerPois(
                    language,
                    distrPartnerId,
                    outlet
                )
                val dealerPoisList = dealerPoiResponse.awaitNextValue()
                if (dealerPoisList == null ||
                    !dealerPoisList.isSuccessful ||
                    dealerPoisList.data == null ||
                    dealerPoisList.data?.data?.dealers?.size ?: 0 <= 0
                ) {
                    requestFailed = true
                    return@async null
                }

                // The checks above have ruled out null data, so the non-null assertion holds here.
                dealerInfo.toDealerFromResponse(dealerPoisList.data!!)
            }
        }
        val dealers = requests.awaitAll()
        return if (!requestFailed) {
            // A null is only returned after requestFailed is set, so on this branch filterNotNull
            // removes nothing.
            val dealers = dealers.filterNotNull()
            saveDealers(dealers)
            DealerListResult.Success(dealers)
        } else {
            DealerListResult.NotLoaded
        }
    }

    private fun saveDealers(list: List<Dealer>) {
        // Persists first, then publishes (posted when called off the main thread, as the dealer list's changes are).
        // apply writes to disk asynchronously.
        val json = gson.toJson(list)
        sharedPreferences.edit().putString("feature_dirc.dealers_list", json).apply()
        dealerList.setValueSafely(list, skipIfEqual = false)
    }

    suspend fun addDealer(
        dealer: Dealer
    ): DealerListResult {
        // Missing IDs return Empty without any network call.
        val distrPartnerId = dealer.partnerId
        val outletId = dealer.outletId
        if (distrPartnerId == null || outletId == null) {
            DealerLogger.get().warning("Failed to add dealer: distributionPartnerId or outletId is null")
            return DealerListResult.Empty
        }
        // The token is only checked for presence; it is not passed to the client.
        val token = userUseCase.getDecryptedAccessToken()
        if (token == null) {
            DealerLogger.get().severe("Failed to add dealer: Access token is null")
            return DealerListResult.NotLoaded
        }
        // The new dealer is sent as main only when no saved dealer is main, for example when the
        // list is empty.
        val isTheFirstMainDealer = dealers.none { it.isMainDealer }
        val addDealerResponse = dealersClient.findDealer(
            dealer.name, distrPartnerId,
            outletId,
            isTheFirstMainDealer
        )
        val addDealerResponseValue = addDealerResponse.awaitNextValue()

        if (addDealerResponseValue?.isSuccessful == true) {
            DealerLogger.get().info("Successfully added dealer with name = ${dealer.name}")
            // The server's updated customer data replaces the whole saved list, and every dealer's
            // POIs are fetched again.
            return parseDealerListResponse(addDealerResponseValue)
        }

        DealerLogger.get().severe("Failed to add dealer: ${addDealerResponseValue?.error?.toErrorMessage()}")
        return DealerListResult.NotLoaded
    }

    suspend fun addDealerForPlace(
        place: Place
    ): DealerListResult {
        val dealer =
            lastSearchResults.firstOrNull { it.lng == place.longitude && it.lat == place.latitude && it.name == place.title }
        if (dealer != null) {
            return addDealer(dealer)
        }
        DealerLogger.get().info("Failed to add dealer, place is not is last search result")
        return DealerListResult.Empty
    }

    fun clearDealers() {
        saveDealers(emptyList())
    }

    suspend fun deleteDealerForPlace(place: Place): DealerListResult {
        // indexOfPlace returns -1 when nothing matches; getOrNull(-1) then gives null, and Empty
        // is returned.
        val index = indexOfPlace(place)
        val dealer = dealers.getOrNull(index)

        if (index >= 0 && dealer != null && dealer.dealerGUID != null) {
            return deleteDealers(
                listOf(dealer.dealerGUID), dealer.secondDealerGuid
            )
        }

        return DealerListResult.Empty
    }

    suspend fun deleteDealers(guids: List<String>, secondDealerGuid: String?): DealerListResult {
        val token = userUseCase.getDecryptedAccessToken()
        if (token == null) {
            DealerLogger.get().severe("Failed to delete dealer(s): Access token is null")
            return DealerListResult.NotLoaded
        }
        val addDealerResponse = dealersClient.findDealersByGuids(guids, secondDealerGuid)
        val addDealerResponseValue = addDealerResponse.awaitNextValue()

        if (addDealerResponseValue?.isSuccessful == true) {
            DealerLogger.get().info("Successfully deleted dealer(s) with GUID = $guids")
            return parseDealerListResponse(addDealerResponseValue)
        }

        DealerLogger.get().severe("Failed to delete dealer(s): ${addDealerResponseValue?.error?.toErrorMessage()}")
        return DealerListResult.NotLoaded
    }

    suspend fun setPreferredDealer(
        deleteGuids: List<String>,
        preferredGuid: String
    ): DealerListResult {
        val token = userUseCase.getDecryptedAccessToken()
        if (token == null) {
            DealerLogger.get().severe("Failed to set preferred dealer: Access token is null")
            return DealerListResult.NotLoaded
        }
        val addDealerResponse = dealersClient.findPreferredDealers(deleteGuids, preferredGuid)
        val addDealerResponseValue = addDealerResponse.awaitNextValue()

        if (addDealerResponseValue?.isSuccessful == true) {
            DealerLogger.get().info("Successfully set preferred dealer with GUID = $preferredGuid")
            return parseDealerListResponse(addDealerResponseValue)
        }

        DealerLogger.get().severe("Failed to set preferred dealer: ${addDealerResponseValue?.error?.toErrorMessage()}")
        return DealerListResult.NotLoaded
    }

    /**
     * Matches the cached search result by coordinates only, unlike addDealerForPlace, which also
     * compares the name. It then finds the saved dealer with the same partnerId and outletId,
     * returning -1 if either step misses.
     */
    fun indexOfPlace(place: Place): Int {
        val dealer =
            lastSearchResults.firstOrNull { it.lng == place.longitude && it.lat == place.latitude }
        return if (dealer != null) {
            dealers.indexOfFirst { it.partnerId == dealer.partnerId && it.outletId == dealer.outletId }
        } else {
            -1
        }
    }

    fun setLastSearchResults(dealers: List<Dealer>) {
        // Copies the argument, so later changes to the caller's list do not reach the cache.
        lastSearchResults = CopyOnWriteArrayList(dealers)
    }

    suspend fun getNearbyDealers(
        searchRequest: SearchRequest
    ): SearchResult {
        val places = ArrayList<Place>()

        val results = mutableMapOf<SearchCategory, List<Place>>()
        // The search string is not part of the key, so changing only the text refilters cached
        // results without a request. Since lastSearchQuery starts as null, a first request only
        // hits the cache if its own searchAt and searchRadius are null.
        val poiResults = if (searchRequest.searchAt == lastSearchQuery?.searchAt && searchRequest.searchRadius == lastSearchQuery?.searchRadius) {
            lastSearchResults
        } else {
            val tempList = mutableListOf<Dealer>()
            val language = WelviTixApplication.requireInstance().applicationContext.resources.configuration.locales[0].language
            // A missing location is sent as 0,0, and the radius is not sent.
            val poiResponse = dealersClient.getNearbyPois(
                searchRequest.searchAt?.latitude?.toFloat() ?: 0f,
                searchRequest.searchAt?.longitude?.toFloat() ?: 0f,
                language
            )
            val poiResponseValue = poiResponse.awaitNextValue()
            if (poiResponseValue != null && poiResponseValue.isSuccessful && poiResponseValue.data != null) {
                poiResponseValue.data!!.data
                    ?.dealers
                    ?.forEach {
                        if (it != null) {
                            tempList.add(it.toDealer())
                        }
                    }
            } else {
                // Returning here leaves lastSearchQuery and the cache unchanged, so the next
                // identical request fetches again.
                val error = poiResponseValue?.error?.localizedMessage ?: "error"
                return SearchResult(searchRequest, false, results, error)
            }
            // Reached only on success; null POI entries were skipped.
            setLastSearchResults(tempList)
            tempList
        }
        // Recorded after both a cache hit and a fresh fetch.
        lastSearchQuery = searchRequest

        val dealers = filterDealers(poiResults, searchRequest.searchString)
        places.addAll(dealers.map { it.toPlace() })
        results[SearchCategory.DEALERS] = places

        return SearchResult(searchRequest, false, results)
    }
    /**
     * Builds an unfiltered MY_DEALERS result from the saved list in stored order, with an empty
     * error string.
     */
    fun getMyDealersSearchResult(): SearchResult {
        val category = SearchCategory.MY_DEALERS
        val searchRequest =
            SearchRequest(
                searchString = "",
                searchAt = null,
                searchCategories = setOf(category)
            )
        val dealers = dealers.map { it.toPlace() }
        return SearchResult(searchRequest, false, mapOf(category to dealers), "")
    }

    /**
     * For example, name "Auto", street "Main St" and city "Lyon" give "Auto\nMain St\nLyon", so
     * the query "lyon" matches but "St Lyon" does not, because the fields are joined by newlines.
     */
    companion object {
        /** Text that a search query is matched against. */
        fun Dealer.toSearchText() =
            name +
                "\n" +
                street +
                "\n" +
                city
    }
}
