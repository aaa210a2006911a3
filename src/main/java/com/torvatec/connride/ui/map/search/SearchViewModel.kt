/*
 * Drives the map search panel by turning typed text, a chosen POI category group and a subcategory
 * into search requests, running them off the main thread and publishing the results as LiveData.
 * Text, favorites and history changes feed the mediator searchResultPair, which holds the last
 * subcategory and result pair. Derived streams build per-category item lists, an enriched result
 * list and button states from that pair. searchState gates the flow: text is ignored while
 * INACTIVE, and switching to INACTIVE cancels the running search and clears text, group and
 * results. Chosen places are centered and highlighted through the base map view model, and errors
 * or warnings go to the delegate.
 */
package com.torvatec.connride.ui.map.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.mapToNonNull
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.NonNullMediatorLiveData
import com.torvatec.connride.R
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.domain.map.PlaceHighlightUseCase
import com.torvatec.connride.domain.search.LocationSearchUseCase
import com.torvatec.connride.domain.search.SearchCategory
import com.torvatec.connride.domain.search.SearchRequest
import com.torvatec.connride.domain.search.SearchResult
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.feature.dirc.DircLoginStore
import com.torvatec.connride.feature.dirc.DircPlaceRepository
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.combineLatest2
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.distinctUntilChanged2
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.livedata.setValueIfChanged
import com.torvatec.connride.livedata.switchMap2
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.MapLoader
import com.torvatec.connride.navigation.model.GeoBounds
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.view.MapEventAdapter
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.persistence.factory.PlaceFactory
import com.torvatec.connride.persistence.room.dao.PlaceDao
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.ui.map.BaseMapFragmentViewModel
import com.torvatec.connride.ui.map.search.categorysearch.AbstractSearchCategory
import com.torvatec.connride.ui.map.search.categorysearch.PoiCategoryGroup
import com.torvatec.connride.ui.map.search.categorysearch.SearchCategory2
import com.torvatec.connride.ui.viewmodel.DelegatingViewModel
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.utils.GeocodingHelper
import com.torvatec.connride.utils.extensions.database.getGeoPosition
import com.torvatec.connride.utils.extensions.database.getIconResource
import com.torvatec.connride.utils.extensions.database.toGeocodedPosition
import com.torvatec.connride.utils.extensions.logFine
import com.torvatec.connride.utils.extensions.logFiner
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SearchViewModel(
    val locationSearchUseCase: LocationSearchUseCase,
    val dealerServicesUseCase: DircPlaceRepository,
    private val highlightUseCase: PlaceHighlightUseCase,
    private val baseMapFragmentViewModel: BaseMapFragmentViewModel<*>,
    val userUseCase: DircLoginStore,
    placeDao: PlaceDao,
    val distanceUnit: LiveData<DistanceUnit>
) : DelegatingViewModel<SearchViewModel.MessageListener>() {

    /**
     * Enrichment coroutine for the latest result; it is cancelled before a new one starts, so a
     * slower older enrichment cannot overwrite newer results.
     */
    private var updateJob: Job? = null
    /**
     * At most one search runs at a time, because each search function cancels this job before
     * launching its own.
     */
    private var searchJob: Job? = null

    val searchText: MutableLiveData<String> = LiveDataFactory.newMutableLiveData()
    private val mutableSearchBarAction = LiveDataFactory.newMutableLiveData<SearchBarAction>()
    val searchBarAction: LiveData<SearchBarAction>
        get() = mutableSearchBarAction
    /**
     * Starts INACTIVE, so text typed before the search is activated starts no search.
     */
    private val mutableSearchState = LiveDataFactory.newNonNullMutableLiveData(MapSearchState.INACTIVE)
    val searchState: NonNullLiveData<MapSearchState>
        get() = mutableSearchState
    /**
     * Recomputed only when searchState emits, reading hasMyDealers at that moment, so a later
     * change of results alone does not update it.
     */
    val isSearchActive: NonNullLiveData<Boolean> =
        searchState.mapOnChanged { state ->
            state != MapSearchState.INACTIVE &&
                    !hasMyDealers
        }
    private val mutablePoiCategoryGroup = LiveDataFactory.newMutableLiveDataWithValue<PoiCategoryGroup?>(null)
    val poiCategoryGroup: LiveData<PoiCategoryGroup?>
        get() = mutablePoiCategoryGroup
    private val mutablePoiSubCategory = LiveDataFactory.newMutableLiveDataWithValue<SearchCategory2?>(null)
    val poiSubCategory: LiveData<SearchCategory2?>
        get() = mutablePoiSubCategory

    /**
     * Each emission of either stream reruns the current search through refreshSearchResults.
     */
    private val favoritePlaces = placeDao.observeFavorites()
    private val recentPlaces = placeDao.observeHistory()

    /**
     * Every search path writes here: first the subcategory searched (null for plain category
     * searches), then the result; null after clearSearchResults.
     */
    private val searchResultPair =
        MediatorLiveData<Pair<SearchCategory2?, SearchResult?>>().apply {
            addSource(searchText) { searchForText(it) }
            addSource(favoritePlaces) { refreshSearchResults() }
            addSource(recentPlaces) { refreshSearchResults() }
            addSource(poiCategoryGroup) { group ->
                // Leaving a category group repeats the last search in all search categories
                if (group == null) {
                    // With no earlier result there is no request to repeat, and selecting a
                    // non-null group does nothing in this source.
                    value?.second?.searchRequest?.let { searchRequest ->
                        searchInSearchCategories(searchRequest.copy(searchCategories = SearchCategory.values().toSet()))
                    }
                }
            }
        }

    /**
     * distinctUntilChanged keeps observers from seeing repeated equal values when the state moves
     * between other non-list states.
     */
    val isSearchResultListVisible: NonNullLiveData<Boolean> = searchState.mapToNonNull {
        it == MapSearchState.ACTIVE_RESULTS_IN_LIST
    }.distinctUntilChanged()

    /**
     * Like isSearchActive, hasMyDealers is read only when searchState changes.
     */
    val isSearchResultsOnMap: NonNullLiveData<Boolean> =
        searchState.map { it == MapSearchState.ACTIVE_RESULTS_ON_MAP && !hasMyDealers }

    val isSearching: MutableLiveData<Boolean> = LiveDataFactory.newMutableLiveData()
    /**
     * NotWatching while search is inactive; prepareSearchResults sets the starting stage for new
     * results, and mapCameraListener advances it as the camera moves.
     */
    val cameraStability: NonNullMediatorLiveData<CameraStability> =
        NonNullMediatorLiveData(CameraStability.NotWatching).apply {
            addLiveDataSource(searchState) { state ->
                if (state == MapSearchState.INACTIVE) {
                    // postValue is used so the reset is applied after any pending posted stage
                    // from a background search.
                    postValue(CameraStability.NotWatching)
                }
            }
        }

    val searchIcon: LiveData<Int?> =
        poiCategoryGroup.map2 { group -> group?.icon }

    val searchIconTint: LiveData<Int?> =
        poiCategoryGroup.map2 { group -> group?.iconTint }

    /**
     * The subcategory's hint wins; with no subcategory selected the group's hint is used, and with
     * neither the hint is null.
     */
    val searchHint: LiveData<Int?> =
        poiCategoryGroup.combineLatest2(poiSubCategory) { group, subCategory ->
            subCategory?.searchHint ?: group?.searchHint
        }

    val isClearVisible: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        // Each source reads the other's current value, so the clear button shows while there is
        // text or a group is selected.
        addSource(searchText) { text -> value = !text.isNullOrEmpty() || poiCategoryGroup.value != null }
        addSource(poiCategoryGroup) { group -> value = !searchText.value.isNullOrEmpty() || group != null }
    }

    /**
     * Rebuilt on every text change; limitResults receives true when the text is null or empty,
     * which keeps only HISTORY. Otherwise POIS_AND_ADDRESSES is capped at 20 and every other
     * category at 5, so 30 POI hits and 8 favorites become 20 and 5.
     */
    val searchResultsByCategory: LiveData<Map<SearchCategory, List<MapSearchItem>>> = searchText.switchMap2 { text ->
        val searchResultPairResult = searchResultPair.map2 {
            it?.second?.limitResults(text.isNullOrEmpty())
        }
        searchResultPairResult
    }.mapToNonNull {
        it.toSearchResultItems()
    }

    /** The contacts among the search results; null while none were found. */
    val contacts: LiveData<List<MapSearchItem>?> = searchResultsByCategory.map2 { it?.get(SearchCategory.CONTACTS) }

    /**
     * Fed only by updateSearchResults once the asynchronous enrichment of a new pair has finished.
     */
    internal val mutableSearchResults =
        MediatorLiveData<Pair<SearchCategory2?, List<MapSearchItem>?>>().apply {
            addSource(searchResultPair) { updateSearchResults(it) }
        }

    val searchResults: LiveData<Pair<SearchCategory2?, List<MapSearchItem>?>> =
        mutableSearchResults

    /**
     * False for a null pair, and true as soon as one item has a valid geo position.
     */
    private val hasSearchResultsWithLocation: LiveData<Boolean> = searchResults.map2 { pair ->
        pair?.second?.any { result -> result.place.getGeoPosition()?.isValid == true } == true
    }

    /**
     * Always false while search is inactive; a null hasResultsWithLocation counts as false.
     */
    val isToggleViewButtonEnabled: LiveData<Boolean> =
        searchState.combineLatest2(hasSearchResultsWithLocation) { searchState, hasResultsWithLocation ->

            if (searchState == MapSearchState.INACTIVE) {
                return@combineLatest2 false
            }

            return@combineLatest2 hasResultsWithLocation == true
        }

    /**
     * Picks one category list through processSearchResults, enriches each place with stored data,
     * icon and distance, then publishes on the main thread.
     */
    private fun updateSearchResults(
        searchResultPair: Pair<SearchCategory2?, SearchResult?>?
    ) {
        updateJob?.cancel()

        updateJob = viewModelScope.launch {
            val searchResultItems = processSearchResults(searchResultPair?.second)?.map { place ->
                // Places without an id are matched against stored places, keeping the search data of the result
                val storedPlace = if (place.id == 0L) {
                    PlaceFactory.getInstance().findPlace(place)
                } else {
                    null
                }
                val updatedPlace = storedPlace?.copy(
                    category = place.category,
                    brand = place.brand,
                    openingHours = place.openingHours,
                    phoneNumber = place.phoneNumber
                ) ?: place

                // The distance is measured from the search result's own coordinates.
                MapSearchItem(updatedPlace, iconResId = getIconForPlace(updatedPlace), getDistanceToPlace(place))
            }

            // LiveData.setValue must run on the main thread, so the result is set after switching
            // dispatchers.
            withContext(CoroutineDispatchers.main) {
                mutableSearchResults.value = Pair(searchResultPair?.first, searchResultItems)
            }
        }
    }

    /**
     * A blank or null address does nothing; a valid geocoded position is shown zoomed, which ends
     * the search, and otherwise the delegate shows an error.
     */
    @Suppress("NestedBlockDepth")
    private fun selectContactLocation(place: Place) {
        if (!place.address.isNullOrBlank()) {
            GeocodingHelper.geocodeAddress(place.address) { geoPosition: GeoPosition? ->
                if ((geoPosition != null) && geoPosition.isValid) {
                    showPlaceOnMap(
                        place.copy(latitude = geoPosition.latitude, longitude = geoPosition.longitude),
                        zoomToPlace = true
                    )
                } else {
                    delegate?.showError(StringResource(R.string.search_address_not_found))
                }
            }
        }
    }

    private val hasMyDealers: Boolean
        get() {
            // True only when the current result has a MY_DEALERS key, even if its list is empty.
            val result = searchResultPair.value?.second ?: return false
            val map = result.results ?: return false
            return map.containsKey(SearchCategory.MY_DEALERS)
        }

    /**
     * Measured from the current device position; places without a valid position get null.
     */
    private fun getDistanceToPlace(place: Place): TripDistance? {
        val position = place.getGeoPosition()
        return if (position != null && position.isValid) {
            TripDistance.fromMeters(position.distanceTo(LocationInfo.getCurrentPosition()))
        } else {
            null
        }
    }

    // Resets the camera tracking for the new results and ends the progress indication
    private fun prepareSearchResults(result: SearchResult): SearchResult {
        // Runs on the IO dispatcher, hence postValue; HISTORY hits are left out of the emptiness
        // check, so a result with only history hits sets StableOnce rather than InitialState.
        val places = result.results
            .filter { it.key != SearchCategory.HISTORY }
            .flatMap { it.value }
        cameraStability.postValue(
            if (places.isNotEmpty()) CameraStability.InitialState else CameraStability.StableOnce
        )
        isSearching.postValue(false)
        return result
    }

    /**
     * Builds a new result with the same request and error; the LinkedHashMap keeps the category
     * order of the source map.
     */
    private fun SearchResult.limitResults(isLoggedIn: Boolean): SearchResult {
        val limitedResults = LinkedHashMap<SearchCategory, List<Place>>()

        if (isLoggedIn) {
            // A missing HISTORY entry becomes an empty list, so the key is always present in this
            // branch.
            limitedResults[SearchCategory.HISTORY] = results?.get(SearchCategory.HISTORY).orEmpty()
        } else {
            for ((category, places) in results.orEmpty()) {
                limitedResults[category] = when (category) {
                    SearchCategory.POIS_AND_ADDRESSES -> places.take(20)
                    else -> places.take(5)
                }
            }
        }

        return SearchResult(
            searchRequest = searchRequest,
            error = error,
            results = limitedResults
        )
    }

    /**
     * Icons are left at 0 here; only the enriched list from updateSearchResults looks them up. A
     * null result or null map gives an empty map.
     */
    private fun SearchResult?.toSearchResultItems(): Map<SearchCategory, List<MapSearchItem>> {
        val searchResultItemsByCategory = this?.results?.mapValues { (_, places) ->
            places.map { place ->
                MapSearchItem(place, iconResId = 0, getDistanceToPlace(place))
            }
        }

        return searchResultItemsByCategory ?: emptyMap()
    }

    /**
     * Returns one list in priority order DEALERS, POIS_AND_ADDRESSES, FAVORITES, then a non-empty
     * MY_DEALERS; a result with only other categories such as HISTORY yields null.
     */
    private fun processSearchResults(result: SearchResult?): List<Place>? {
        if (result == null) {
            return null
        }
        logger.logFiner(null) { "Processing search results" }

        val results = result.results
        var places: List<Place>? = null
        // The DEALERS key wins even with an empty list, and then a warning is shown if results are
        // displayed on the map.
        if (results.containsKey(SearchCategory.DEALERS)) {
            places = result.results[SearchCategory.DEALERS]
            if (places.isNullOrEmpty() && searchState.value == MapSearchState.ACTIVE_RESULTS_ON_MAP) {
                delegate?.showWarning(StringResource(R.string.search_no_results))
            }
        } else if (result.results.containsKey(SearchCategory.POIS_AND_ADDRESSES)) {
            places = result.results[SearchCategory.POIS_AND_ADDRESSES] ?: emptyList()
            if (places.isEmpty() && searchState.value == MapSearchState.ACTIVE_RESULTS_ON_MAP) {
                delegate?.showWarning(StringResource(R.string.search_no_results))
            }
        } else if (result.results.containsKey(SearchCategory.FAVORITES)) {
            places = result.results[SearchCategory.FAVORITES]
        } else if ((result.results[SearchCategory.MY_DEALERS]?.size ?: 0) > 0) {
            places = result.results[SearchCategory.MY_DEALERS]
        }
        return places
    }

    /**
     * Icon lookup runs on the IO dispatcher and suspends the enrichment coroutine until it
     * returns.
     */
    private suspend fun getIconForPlace(place: Place): Int = withContext(CoroutineDispatchers.io) {
        place.getIconResource()
    }

    /**
     * Waits for the map loader's center scale, then centers, highlights the place and sets the
     * state; zoomToPlace ends the search, which resets text, group and results, while false
     * switches to map view.
     */
    private fun showPlaceOnMap(place: Place, zoomToPlace: Boolean) {
        viewModelScope.launch {
            // The map loader reports the scale through a callback, so the coroutine suspends until
            // onCenterScale resumes it.
            val centerScale = suspendCoroutine<MapFragment.CenterScale> { continuation ->
                val mapLoader = NavigationManager.getInstance().mapLoader
                val position = place.getGeoPosition()
                if (mapLoader != null && position != null) {
                    mapLoader.requestCenterScale(position, object : MapLoader.CenterScaleCallback {
                        override fun onCenterScale(scale: MapFragment.CenterScale) {
                            continuation.resume(scale)
                        }
                    })
                } else {
                    // Without a map loader or a place position the default center scale is used at
                    // once.
                    continuation.resume(MapFragment.CenterScale.DEFAULT)
                }
            }
            baseMapFragmentViewModel.centerOnPosition(place.toGeocodedPosition(), centerScale)
            highlightUseCase.highlightPlace(place)
            setSearchState(if (zoomToPlace) MapSearchState.INACTIVE else MapSearchState.ACTIVE_RESULTS_ON_MAP)
        }
    }

    /** Highlights the chosen result on the map; null clears the highlight. */
    fun setSelectedResult(place: Place?) {
        // Unlike selectPoiSubCategory, this does not clear the search results.
        if (place == null) highlightUseCase.clearHighlight() else highlightUseCase.highlightPlace(place)
    }

    fun clearSearchBar() {
        // postValue lets this be called from any thread; sendSearchBarAction uses setValue and so
        // needs the main thread.
        mutableSearchBarAction.postValue(SearchBarAction.CLEAR)
    }

    fun sendSearchBarAction(action: SearchBarAction) {
        mutableSearchBarAction.value = action
    }

    private fun resetSearch() {
        // The empty text is posted, so it arrives after setSearchState has already stored INACTIVE
        // and searchForText then ignores it.
        searchText.postValue("")
        selectPoiCategoryGroup(null)
    }

    private fun clearSearchResults() {
        // setValueIfChanged keeps a second clear from re-emitting null to the mediators.
        searchResultPair.setValueIfChanged(null)
    }

    private fun searchForText(text: String?) {

        // Text changes while inactive, including the reset posted by resetSearch, start no search.
        if (searchState.value == MapSearchState.INACTIVE) {
            return
        }

        // Null text is ignored; text that is empty after trimming still starts a search.
        val newSearchText = text?.trim() ?: return
        logger.fine("Text to search for = '$newSearchText'")

        clearSearchResults()
        searchWithLocation(searchString = newSearchText)
        // Any text search moves the panel to list view, even from map view.
        setSearchState(MapSearchState.ACTIVE_RESULTS_IN_LIST)
    }

    /**
     * Favorites or history changes rerun the last request with the current group and subcategory,
     * or reload my dealers; with no earlier result nothing happens.
     */
    private fun refreshSearchResults() {
        if (hasMyDealers) {
            showMyDealers()
        } else {
            searchResultPair.value?.second?.searchRequest?.let { startSearch(it) }
        }
    }

    /**
     * Missing arguments fall back to the map's current position, the current search text or an
     * empty string, and the developer setting radius when restriction is enabled, else null.
     */
    private fun searchWithLocation(
        searchString: String? = null,
        position: GeoPosition? = null,
        restrictRadius: Int? = null
    ) {
        val searchPosition = position ?: baseMapFragmentViewModel.currentPosition.value
        val text = searchString ?: searchText.value ?: ""
        val radius = restrictRadius ?: if (DeveloperSettings.isRestrictSearchAreaEnabled()) {
            DeveloperSettings.getRestrictSearchRadius()
        } else {
            null
        }
        startSearch(SearchRequest(text, searchPosition, radius))
    }

    /**
     * Routes by selection: FAVORITES searches favorites only, a group searches its subcategory,
     * and no group searches every category in the request.
     */
    private fun startSearch(searchRequest: SearchRequest) {
        val group = poiCategoryGroup.value
        val subCategory = mutablePoiSubCategory.value
        if (group == PoiCategoryGroup.FAVORITES) {
            searchInSearchCategories(searchRequest.copy(searchCategories = setOf(SearchCategory.FAVORITES)))
        } else if (group != null) {
            // If the group has no AllCategories subcategory, the method returns without starting a
            // search.
            if (subCategory == null) {
                // Without a selected subcategory the group's "all" subcategory is selected
                val allCategories = group.nestedPoiSubCategories.keys
                    .firstOrNull { it == SearchCategory2.AllCategories } ?: return
                mutablePoiSubCategory.value = allCategories
                searchInPoiSubCategories(
                    searchRequest.copy(searchCategories = setOf(SearchCategory.POIS_AND_ADDRESSES)),
                    allCategories
                )
                return
            }
            // A subcategory that has children and is not AllCategories starts no search.
            if (subCategory == SearchCategory2.Dealers) {
                searchNearbyDealers(searchRequest.copy(searchCategories = setOf(SearchCategory.DEALERS)))
            } else if (subCategory.children.isEmpty() || subCategory == SearchCategory2.AllCategories) {
                searchInPoiSubCategories(
                    searchRequest.copy(searchCategories = setOf(SearchCategory.POIS_AND_ADDRESSES)),
                    subCategory
                )
            }
        } else {
            searchInSearchCategories(searchRequest)
        }
    }

    /**
     * AllCategories expands to its children, so searching it sends all sibling subcategories at
     * once; any other subcategory is searched alone.
     */
    private fun searchInPoiSubCategories(searchRequest: SearchRequest, subCategory: SearchCategory2) {
        val searchCategories = LinkedHashSet<SearchCategory2>()
        if (subCategory == SearchCategory2.AllCategories) {
            searchCategories.addAll(subCategory.children)
        } else {
            searchCategories.add(subCategory)
        }
        logger.logFine(null) { "Search for ${searchRequest.searchString} in $searchCategories" }
        isSearching.value = true
        searchJob?.cancel()

        // Launched on the main dispatcher with the search on IO, so the value is assigned on the
        // main thread.
        searchJob = viewModelScope.launch(CoroutineDispatchers.main) {
            searchResultPair.value = withContext(CoroutineDispatchers.io) {
                Pair(
                    subCategory,
                    prepareSearchResults(locationSearchUseCase.searchLocationByPoiCategory(searchRequest, searchCategories))
                )
            }
        }
    }

    /**
     * isSearching takes showProgress; prepareSearchResults resets it to false when the result
     * arrives.
     */
    private fun searchInSearchCategories(searchRequest: SearchRequest, showProgress: Boolean = true) {
        logger.logFine(null) { "Search for ${searchRequest.searchString} in ${searchRequest.searchCategories}" }
        isSearching.value = showProgress
        searchJob?.cancel()

        searchJob = viewModelScope.launch(CoroutineDispatchers.main) {
            searchResultPair.value = withContext(CoroutineDispatchers.io) {
                Pair(null, prepareSearchResults(locationSearchUseCase.searchLocation(searchRequest)))
            }
        }
    }

    private fun searchNearbyDealers(searchRequest: SearchRequest) {
        // Results are cleared first, so the list empties while dealers load.
        clearSearchResults()
        logger.fine("Search for ${searchRequest.searchString} in ${SearchCategory2.Dealers}")
        isSearching.value = true
        searchJob?.cancel()

        searchJob = viewModelScope.launch(CoroutineDispatchers.main) {
            searchResultPair.value = withContext(CoroutineDispatchers.io) {
                Pair(SearchCategory2.Dealers, prepareSearchResults(dealerServicesUseCase.search(searchRequest)))
            }
            isSearching.value = false
            // Only logged-in users get a refresh of dealer places, after the search result is
            // published.
            if (userUseCase.getLoginStatus() == LoginStatusUseCase.LoginStatus.LOGGED_IN) {
                dealerServicesUseCase.refreshPlaces()
            }
        }
        // Follow mode is switched off at once, not after the search finishes.
        baseMapFragmentViewModel.setFollowMode(false)
    }

    fun toggleResultView() {
        // Switches between list and map view; does nothing while inactive.
        when (searchState.value) {
            MapSearchState.ACTIVE_RESULTS_ON_MAP -> setSearchState(MapSearchState.ACTIVE_RESULTS_IN_LIST)
            MapSearchState.ACTIVE_RESULTS_IN_LIST -> setSearchState(MapSearchState.ACTIVE_RESULTS_ON_MAP)
            else -> {
            }
        }
    }

    /**
     * Returns true when the back press was consumed by cancelling an active search.
     */
    fun onBackPressed(): Boolean {
        if (isSearchActive.value) {
            sendSearchBarAction(SearchBarAction.CANCEL)
            return true
        }
        return false
    }

    fun handleLocationSelected(place: Place, zoomToPlace: Boolean = false) {
        // A valid position is shown directly, a contact is geocoded, a query suggestion starts a
        // text search; any other place is ignored.
        val position = place.getGeoPosition()
        if (position != null && position.isValid) {
            showPlaceOnMap(place, zoomToPlace)
        } else if (place.locationSource == AnalyticsContext.LocationSource.CONTACT) {
            selectContactLocation(place)
        } else if (place.isSearchQuery) {
            // A query suggestion starts a new free text search
            selectPoiCategoryGroup(null)
            // The state is set before the text, because searchForText ignores text while inactive.
            setSearchState(MapSearchState.ACTIVE_RESULTS_IN_LIST)
            searchText.value = place.title
            viewModelScope.launch {
                PlaceFactory.getInstance().saveToHistory(place)
            }
        }
    }

    fun activatePoiSubCategory(poiSubCategory: SearchCategory2) {
        // Uses the first group whose children contain the subcategory; with none, the group is
        // cleared.
        val relevantPoiCategoryGroup =
            PoiCategoryGroup.values().firstOrNull { poiSubCategory in it.children }

        selectPoiCategoryGroup(relevantPoiCategoryGroup)
        selectPoiSubCategory(poiSubCategory)
        sendSearchBarAction(SearchBarAction.ACTIVATE)
    }

    fun searchWithRadius(restrictRadius: Int?) {
        clearSearchResults()
        highlightUseCase.clearHighlight()
        // Clears results and highlight, then searches around the map position with the given
        // radius, or the developer setting radius when null.
        searchWithLocation(restrictRadius = restrictRadius)
    }

    fun setSearchState(state: MapSearchState) {
        // INACTIVE cancels the search, stops progress and clears results, text and group before
        // the state is published; other states are only published.
        when (state) {
            MapSearchState.INACTIVE -> {
                searchJob?.cancel()
                isSearching.value = false

                clearSearchResults()
                resetSearch()
            }

            else -> {
            }
        }

        mutableSearchState.value = state
    }

    val mapCameraListener: MapEventAdapter
        get() = object : MapEventAdapter() {
            override fun onVisibleBoundsChanged(bounds: GeoBounds, isMapTransformActive: Boolean) {
                if (isMapTransformActive) {
                    when (cameraStability.value) {
                        CameraStability.InitialState -> {
                            cameraStability.postValue(CameraStability.StableOnce)
                        }

                        CameraStability.StableOnce -> {
                            cameraStability.postValue(CameraStability.StableTwice)
                        }

                        else -> {
                        }
                    }
                }
            }
        }

    fun selectPoiCategoryGroup(group: PoiCategoryGroup?) {
        // Selecting the current group again is a no-op.
        if (poiCategoryGroup.value != group) {

            // The subcategory is reset before the group is set, so the next startSearch selects
            // the group's AllCategories subcategory.
            mutablePoiSubCategory.value = null
            mutablePoiCategoryGroup.value = group

            highlightUseCase.clearHighlight()

            // Only FAVORITES searches immediately; other groups wait for text or a subcategory.
            if (group == PoiCategoryGroup.FAVORITES) {
                searchWithLocation()
            }
        }
    }

    fun selectPoiSubCategory(poiSubCategory: SearchCategory2?) {
        // Results and highlight are cleared even for null, but only a non-null subcategory starts
        // a new search.
        mutablePoiSubCategory.value = poiSubCategory

        clearSearchResults()
        highlightUseCase.clearHighlight()

        if (poiSubCategory != null) {
            searchWithLocation()
        }
    }

    fun showMyDealers() {
        // The dealer repository's stored result is published with no subcategory, without running
        // a search.
        searchResultPair.value = null to dealerServicesUseCase.getSearchResult()
    }

    enum class SearchBarAction {
        ACTIVATE,
        CLEAR,
        CANCEL,
        TOGGLE_RESULT_VIEW,
    }

    /**
     * Camera stages after new results: InitialState when results exist, StableOnce when none,
     * StableTwice after further camera moves.
     */
    enum class CameraStability {
        NotWatching,
        InitialState,
        StableOnce,
        StableTwice
    }

    /**
     * Implemented by the delegate that shows error and warning messages to the user.
     */
    interface MessageListener {
        fun showError(error: StringResource)
        fun showWarning(warning: StringResource)
    }
}
