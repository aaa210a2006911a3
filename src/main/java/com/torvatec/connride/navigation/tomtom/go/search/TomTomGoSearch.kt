/*
 * Adapts the TomTom SDK search engine to the app's Search component. Each public search method
 * turns its arguments into SearchOptions, and executeSearch runs the query, maps every SDK
 * SearchResult to a SearchResultItem and reports to the listener on the main thread. Category
 * lookups wait for a one-time lazy load. ensureInitializedBeforeInvoke starts
 * initializePoiCategories on an IO coroutine, which requests the POI category tree, indexes it by
 * numeric id and by PoiCategoryType, and builds the parent/child hierarchy that category listeners
 * receive. activeSearch holds the latest SDK request so pause can cancel it, and destroy cancels
 * the supervisor job that owns the coroutines launched here.
 */
package com.torvatec.connride.navigation.tomtom.go.search

import android.content.Context
import com.torvatec.connride.navigation.component.Search
import com.torvatec.connride.navigation.component.SearchListener
import com.torvatec.connride.navigation.component.SearchResultItem
import com.torvatec.connride.navigation.component.geocoding.SearchError
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.PoiCategoryHierarchy
import com.torvatec.connride.navigation.model.PoiCategoryItem
import com.torvatec.connride.navigation.model.PoiCategoryType
import com.torvatec.connride.navigation.model.PoiCategoryWithId
import com.torvatec.connride.navigation.model.PoiDetail
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.tomtom.go.ConnectionMode
import com.torvatec.connride.navigation.tomtom.go.TomTomPoiCategoryMap
import com.torvatec.connride.navigation.tomtom.go.util.asPoi
import com.torvatec.connride.navigation.tomtom.go.util.asPoiAddress
import com.torvatec.connride.navigation.tomtom.go.util.describe
import com.torvatec.connride.navigation.tomtom.go.util.toGeoPosition
import com.torvatec.connride.navigation.tomtom.go.util.toGeopoint
import com.obsatro.quantity.Distance
import com.obsatro.sdk.common.Cancellable
import com.obsatro.sdk.datamanagement.nds.NdsStore
import com.obsatro.sdk.location.poi.CategoryId
import com.obsatro.sdk.location.poi.PoiCategory
import com.obsatro.sdk.location.poi.StandardCategoryId
import com.obsatro.sdk.search.SearchCallback
import com.obsatro.sdk.search.SearchOptions
import com.obsatro.sdk.search.SearchResponse
import com.obsatro.sdk.search.common.error.SearchFailure
import com.obsatro.sdk.search.model.SearchResultType
import com.obsatro.sdk.search.model.geometry.CircleGeometry
import com.obsatro.sdk.search.model.result.SearchResult
import com.obsatro.sdk.search.model.sorting.SortOrder
import com.obsatro.sdk.search.poicategories.PoiCategoryCallback
import com.obsatro.sdk.search.poicategories.PoiCategoryOptions
import com.obsatro.sdk.search.poicategories.PoiCategoryResponse
import com.torvatec.connride.navigation.tomtom.go.routing.PlannedRoute
import tomtomsearch.TomTomSearchFactory
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The private constructor wraps an SDK Search that is already built; the public secondary
 * constructor is the one that builds it.
 */
internal class TomTomGoSearch private constructor(
    private val tomTomSearch: com.obsatro.sdk.search.Search
) : Search(), CoroutineScope, org.koin.standalone.KoinComponent {

    /**
     * Builds the SDK search through TomTomSearchFactory from the NDS store, connection mode, map
     * key and endpoint, then delegates to the private constructor.
     */
    constructor(
        context: Context,
        ndsStore: NdsStore,
        searchMode : ConnectionMode,
        tomtomMapKey : String,
        searchApiEndpoint : String
    ) : this(
        TomTomSearchFactory.create(context, ndsStore, searchMode, tomtomMapKey, searchApiEndpoint).createSearch()
    )

    /**
     * Handle of the most recent SDK request, either a search or a category request. Each callback
     * sets it back to null, and pause cancels whatever is still set. Starting a new request
     * replaces the stored handle.
     */
    private var activeSearch: Cancellable? = null
    /**
     * Coroutines launched from this class run on IO under a SupervisorJob, so one failing child
     * does not cancel its siblings; destroy cancels this job.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.IO + createSupervisorJob()
    /**
     * Top-level groups in PoiCategoryHierarchy order, each carrying its subcategories; filled by
     * buildCategoryHierarchy and copied out by fetchCategories.
     */
    private val categories = mutableListOf<PoiCategoryWithId>()
    /**
     * Groups and subcategories of the built hierarchy, keyed by their type; used by
     * searchCategory.
     */
    private val categoriesByType = mutableMapOf<PoiCategoryType, PoiCategoryWithId>()
    /**
     * Categories taken straight from the SDK tree and keyed by type, before regrouping;
     * buildCategoryHierarchy reads names and ids from here.
     */
    private val rawCategoriesByType = mutableMapOf<PoiCategoryType, PoiCategoryWithId>()
    /**
     * SDK categories keyed by their standard id; toResultItem uses it to give a result its
     * category.
     */
    private val categoriesById = mutableMapOf<Int, PoiCategoryWithId>()
    /**
     * The running initialization coroutine, shared by concurrent callers so the tree is requested
     * only once at a time; reset to null when it finishes.
     */
    private var initJob: Job? = null
    /**
     * Becomes true only after the hierarchy is fully built, and is what
     * ensureInitializedBeforeInvoke checks.
     */
    private var initialized = false

    /**
     * The coordinate is converted once and shared by the address and POI conversions. Each
     * category id of the POI is looked up in categoriesById, and unknown ids become null. When
     * there are several, they are logged and the first entry is used, which may itself be null.
     */
    private fun SearchResult.toResultItem(): SearchResultItem {
        val coordinate = place.coordinate.toGeoPosition()
        val address = place.address.asPoiAddress(coordinate)
        val poi = this@toResultItem.poi?.asPoi(coordinate, place.address)?.setCategory(
            this@toResultItem.poi?.categoryIds?.map {
                categoriesById[it.standard.value]
            }?.apply {
                if (size > 1) {
                    logger.info { describeMultipleCategories(this@toResultItem, this) }
                }
            }?.firstOrNull()
        )
        // Distance prefers the detour offset from along-route searches over the straight distance.
        // For example, a detour offset of 1234.6 m gives 1234 because toInt truncates; with no
        // detour and a distance of 500 m it gives 500; with neither it gives 0. detourDistance
        // stays null outside route searches.
        return SearchResultItem(address, poi).apply {
            distance = this@toResultItem.detour?.offset?.inMeters()?.toInt() ?: this@toResultItem.distance?.inMeters()?.toInt() ?: 0
            detourDistance = this@toResultItem.detour?.offset?.inMeters()
        }
    }

    /**
     * Converts an SDK category and its subtree recursively. TomTomPoiCategoryMap may map one
     * standard id to several app types; in that case one PoiCategoryWithId is made per type, all
     * with the same id, and each requests and converts the children again. An unmapped id yields a
     * single entry with a null type. Children are fetched by id through one suspending request per
     * level, and an empty child set makes no request.
     */
    private suspend fun PoiCategory.toPoiCategoryWithId(parent: PoiCategoryWithId? = null): List<PoiCategoryWithId> {
        val matchedItems = TomTomPoiCategoryMap.map[this.id.standard.value]
        if (matchedItems == null) {
            val poiCategoryWithId = PoiCategoryWithId(id = this.id.standard.value, name = this.name, type = null, parent = parent)
            poiCategoryWithId.children = requestPoiCategories(this.children, false)
                .map { it.toPoiCategoryWithId(poiCategoryWithId) }
                .flatten()
            return listOf(poiCategoryWithId)
        }
        return matchedItems.map {
            val poiCategoryWithId = PoiCategoryWithId(id = this.id.standard.value, name = this.name, type = it, parent = parent)
            poiCategoryWithId.children = requestPoiCategories(this.children, false)
                .map { it.toPoiCategoryWithId(poiCategoryWithId) }
                .flatten()
            poiCategoryWithId
        }
    }

    /**
     * Once the categories are loaded, function runs immediately on the calling thread. Otherwise
     * it starts or joins the init job and runs function on the main thread after the job
     * completes, but only if initialization succeeded. If loading fails, the exception is logged,
     * function is dropped, and a later call starts a new attempt.
     */
    private fun ensureInitializedBeforeInvoke(function: () -> Unit) {
        if (initialized) {
            function.invoke()
        } else {
            // Reusing a running job lets concurrent callers share one load; the finally block
            // clears initJob so a failed load can be retried.
            val job = initJob?.takeIf { it.isActive } ?: launch {
                try {
                    initializePoiCategories()
                } catch (e: Exception) {
                    logger.severe("Initializing Poi Categories failed with $e")
                } finally {
                    initJob = null
                }
            }.also { initJob = it }

            // invokeOnCompletion also fires on failure or cancellation, which is why initialized
            // is checked again here.
            job.invokeOnCompletion {
                if (initialized) {
                    launch(Dispatchers.Main) {
                        function()
                    }
                }
            }
        }
    }

    private fun createSupervisorJob(): CompletableJob = SupervisorJob()

    private fun getDefaultLocale(): Locale {
        return Locale.getDefault()
    }

    /**
     * "POI_GROUP_" is 10 characters long, so substring(10) removes exactly that prefix; other
     * names are returned unchanged.
     */
    private fun PoiCategoryType.toDisplayName(): String {
        var displayName = name
        if (displayName.startsWith("POI_GROUP_")) {
            // Strip the "POI_GROUP_" prefix
            displayName = displayName.substring(10)
        }
        return displayName
    }

    /**
     * The listener receives a copy, so it cannot change the internal list.
     */
    override fun fetchCategories(listener: CategoriesListener) {
        ensureInitializedBeforeInvoke {
            listener.onCategories(categories.toList())
        }
    }

    /**
     * The result is a one-element list, or an empty list when the type has no entry in the
     * hierarchy.
     */
    override fun searchCategory(type: PoiCategoryType, listener: CategoriesListener) {
        ensureInitializedBeforeInvoke {
            listener.onCategories(listOfNotNull(categoriesByType[type]))
        }
    }

    /**
     * Forwards to searchByTextWithMode, which ends in searchByPhone without a radius.
     */
    override fun searchByText(
        searchCenter: GeoPosition,
        searchText: String,
        searchExecutionMode: SearchExecutionMode,
        isAlongCurrentRoute: Boolean,
        maxResults: Int,
        listener: SearchListener
    ) {
        searchByTextWithMode(
            searchCenter, searchText, searchExecutionMode, isAlongCurrentRoute, maxResults, listener
        )
    }

    /**
     * A pure category search: the query is empty, only POI results are returned, and they are
     * filtered by the category's numeric id. A PoiCategoryItem of any other class makes require
     * throw IllegalArgumentException.
     */
    override fun searchByAddress(
        searchCenter: GeoPosition,
        category: PoiCategoryItem,
        searchExecutionMode: SearchExecutionMode,
        isAlongCurrentRoute: Boolean,
        maxResults: Int,
        listener: SearchListener
    ) {
        if (rejectIfDestroyed(listener)) return
        require(category is PoiCategoryWithId) { "Expected a PoiCategoryWithId instance" }
        val categoryIds = setOf(CategoryId(StandardCategoryId(category.id)))
        val options = SearchOptions(
            query = "",
            limit = maxResults,
            position = searchCenter.toGeopoint(),
            searchTypes = setOf(SearchResultType.Poi),
            categoryIds = categoryIds
        )
        executeSearch(options, listener, searchExecutionMode)
    }

    /**
     * With no category types this is a plain text search. Otherwise the types are first resolved
     * to categories through searchCategories, and their ids then restrict a POI text search.
     */
    override fun searchWithFilters(
        searchCenter: GeoPosition,
        searchRadius: Int?,
        searchText: String,
        searchCategoryTypes: List<PoiCategoryType>,
        searchExecutionMode: SearchExecutionMode,
        isAlongCurrentRoute: Boolean,
        maxResults: Int,
        listener: SearchListener
    ) {
        if (searchCategoryTypes.isEmpty()) {
            if (searchRadius != null && searchRadius != 0) {
                if (rejectIfDestroyed(listener)) return
                searchByPhone(searchCenter, searchText, searchRadius, searchExecutionMode, isAlongCurrentRoute, 0, maxResults, listener)
            } else {
                searchTextOnly(
                    searchCenter, searchText, searchExecutionMode, isAlongCurrentRoute, maxResults, listener
                )
            }
        } else {
            searchCategories(searchCategoryTypes) { foundCategories ->
                logger.fine { describeMatchedCategories(searchCategoryTypes, foundCategories) }
                // Items that are not PoiCategoryWithId are skipped, and the HashSet removes
                // duplicate ids, for example when two types resolve to the same standard id.
                val categoryIds = foundCategories.mapNotNull { item ->
                    val categoryWithId = item as? PoiCategoryWithId ?: return@mapNotNull null
                    CategoryId(StandardCategoryId(categoryWithId.id))
                }.toHashSet()
                try {
                    val options = SearchOptions(
                        query = searchText,
                        limit = maxResults,
                        position = searchCenter.toGeopoint(),
                        searchTypes = setOf(SearchResultType.Poi),
                        categoryIds = categoryIds
                    ).let { base ->
                        searchRadius?.takeIf { it != 0 }?.let {
                            base.copy(geometry = setOf(CircleGeometry(searchCenter.toGeopoint(), Distance.meters(it))))
                        } ?: base
                    }

                    executeSearch(options, listener, searchExecutionMode)
                } catch (e: IllegalArgumentException) {
                    logger.fine { describeInvalidOptions(e) }
                    notifyOnSearchFailed(listener, SearchError.BAD_INPUT_ERROR)
                }
            }
        }
    }

    /**
     * Looks up a known POI again: it searches by the POI's name and category near geoPosition,
     * keeps results whose type prints as "POI", and reports the one whose result id equals
     * poiDetail.id, marked online. If nothing matches, the listener is not called.
     */
    override fun searchSimilarPoi(poiDetail: PoiDetail, geoPosition: GeoPosition, listener: SearchListener) {
        val options = SearchOptions(
            query = poiDetail.name,
            position = geoPosition.toGeopoint(),
            categoryIds = setOf(CategoryId(StandardCategoryId(poiDetail.categoryId.toInt()))),
            locale = getDefaultLocale()
        )

        logger.fine { describeDetailSearchOptions(options) }

        // This path uses its own callback instead of executeSearch because it narrows the response
        // to a single result.
        activeSearch = tomTomSearch.search(options, object : SearchCallback {
            override fun onFailure(failure: SearchFailure) {
                activeSearch = null
                logger.warning { "Search failed with $failure" }
                notifyOnSearchFailed(listener, SearchError.UNKNOWN)
            }

            override fun onSuccess(result: SearchResponse) {
                activeSearch = null
                val poiResults = result.results.filter {
                    it.type.toString() == "POI"
                }
                poiResults.find {
                    it.searchResultId.id == poiDetail.id
                }?.let { foundResult ->
                    val resultItem = foundResult.toResultItem()
                    notifyOnResultsReceived(listener, listOf(resultItem), true)
                }
            }
        })
    }

    /**
     * Searches a category along part of a planned route. Route points whose offset from the start
     * falls within [startOffset, endOffset] form the search polyline, and a null bound leaves that
     * side open. For example, 1000 and 5000 keep the points between 1 km and 5 km.
     */
    override fun searchAlongArea(
        route : Route,
        category: PoiCategoryItem,
        startOffset: Long?,
        endOffset: Long?,
        searchExecutionMode: SearchExecutionMode,
        isAlongCurrentRoute: Boolean,
        maxResults: Int,
        listener: SearchListener
    ) {
        if (rejectIfDestroyed(listener)) return
        require(category is PoiCategoryWithId) { "Expected a PoiCategoryWithId instance" }
        require(route is PlannedRoute) { "Expected a PoiCategoryWithId instance" }
        val geopoints = route.tomTomRoute().routePoints
            .filter {
                it.routeOffset.inMeters() >= (startOffset ?: 0L) &&
                    it.routeOffset.inMeters() <= (endOffset ?: Long.MAX_VALUE)
            }
            .map { it.coordinate }

        // A polyline needs at least two points, so a narrow window or a short route fails with
        // BAD_INPUT_ERROR before the SDK is called.
        if (geopoints.size < 2) {
            notifyOnSearchFailed(listener, SearchError.BAD_INPUT_ERROR)
            return
        }

        // 1800 seconds, or 30 minutes, passed to the SDK as minDetourTime.
        val searchDuration = 1800L.toDuration(DurationUnit.SECONDS)

        // Results are sorted by detour offset, the same value toResultItem reports as the
        // distance.
        val options = SearchOptions(
            locations = geopoints,
            minDetourTime = searchDuration,
            limit = maxResults,
            categoryIds = setOf(CategoryId(StandardCategoryId(category.id))),
            sortOrder = SortOrder.ByDetourOffset
        )

        executeSearch(options, listener, searchExecutionMode)
    }

    /**
     * A text search optionally bounded by a circle: a radius of 5000 builds a 5000 m circle around
     * the center, while a null radius adds no geometry.
     */
    override fun searchByPhone(
        searchCenter: GeoPosition,
        searchText: String,
        searchRadius: Int?,
        searchExecutionMode: SearchExecutionMode,
        isAlongCurrentRoute: Boolean,
        unused: Short,
        maxResults: Int,
        listener: SearchListener
    ) {
        val geometryList = searchRadius?.takeIf {
            // A radius of 0 leaves the search area unrestricted
            it != 0
        }?.let {
            CircleGeometry(searchCenter.toGeopoint(), Distance.meters(it))
        }
        val options = if (geometryList != null) {
            SearchOptions(
                query = searchText,
                limit = maxResults,
                position = searchCenter.toGeopoint(),
                locale = getDefaultLocale(),
                geometry = setOf(geometryList)
            )
        } else {
            SearchOptions(
                query = searchText,
                limit = maxResults,
                position = searchCenter.toGeopoint(),
                locale = getDefaultLocale()
            )
        }

        executeSearch(options, listener, searchExecutionMode)
    }

    /**
     * Reports INTERNAL_ERROR and returns true once the component is destroyed, so callers stop
     * before building any options.
     */
    private fun rejectIfDestroyed(listener: SearchListener): Boolean {
        if (isDestroyed) {
            notifyOnSearchFailed(listener, SearchError.INTERNAL_ERROR)
            return true
        }
        return false
    }

    /**
     * Builds the displayed tree from the static PoiCategoryHierarchy map. A group takes its id and
     * name from the SDK category of the same type when one exists; otherwise it gets an id derived
     * from its ordinal, for example ordinal 0 gives -1 and ordinal 3 gives -4. Subcategories
     * missing from the SDK tree are left out, but the group is still added even if it has no
     * children.
     */
    private fun buildCategoryHierarchy() {
        PoiCategoryHierarchy.map.forEach { (parent, subCategories) ->
            val parentCategory = rawCategoriesByType[parent].let { comingFromApi ->
                if (comingFromApi != null) {
                    PoiCategoryWithId(
                        id = comingFromApi.id,
                        name = comingFromApi.name,
                        type = parent,
                    )
                } else {
                    PoiCategoryWithId(
                        // Negative id derived from the type's ordinal
                        id = -1 - parent.ordinal,
                        name = parent.toDisplayName(),
                        type = parent,
                    )
                }
            }
            subCategories.forEach { subCategory ->
                val subCategoryFromApi = rawCategoriesByType[subCategory]
                if (subCategoryFromApi != null) {
                    val subCategory = PoiCategoryWithId(
                        id = subCategoryFromApi.id,
                        name = subCategoryFromApi.name,
                        type = subCategory,
                        parent = parentCategory
                    )
                    parentCategory.children += subCategory
                }
            }
            categories += parentCategory
        }

        // Children come before their group in each list, so if a group shares a type with one of
        // its children, the group's entry is written last and kept; entries with a null type are
        // skipped.
        categories.flatMap { it.children + it }.forEach {
            categoriesByType[it.type ?: return@forEach] = it
        }
    }

    /**
     * The flag is cleared first so callers queue behind the job while the maps are rebuilt; only a
     * complete run sets it again.
     */
    private suspend fun initializePoiCategories() {
        initialized = false

        rawCategoriesByType.clear()
        loadPoiCategories()

        buildCategoryHierarchy()

        initialized = true
    }

    /**
     * Loads the poi tree into categoriesById and rawCategoriesByType from the response.
     */
    private suspend fun loadPoiCategories() {
        // An empty id set with fullTree asks for the top-level categories; toPoiCategoryWithId
        // then fetches each deeper level.
        val categories = requestPoiCategories(emptySet(), true)

        if (rawCategoriesByType.isNotEmpty()) {
            logger.severe("The current implementation does not handle existing values. Please either clear the maps or change the implementation")
            rawCategoriesByType.clear()
        }

        // On duplicates, an entry that has a parent is kept
        categories.map { it.toPoiCategoryWithId() }.asSequence().flatten().flatMap {
            // Each converted top-level entry contributes itself and its direct children, so only
            // those two levels are indexed.
            it.children + it
        }.groupingBy {
            // When an id is seen again, a stored entry that has a parent is kept; otherwise the
            // newer entry replaces it. For example, an id seen first as a root and then as a child
            // ends up as the child version.
            it.id
        }.reduceTo(categoriesById) { _, accumulator, element ->
            if (accumulator.parent != null) {
                accumulator
            } else {
                element
            }
        }

        // Repeats the conversion, which requests the subtree again, and keys the entries by type,
        // skipping untyped ones; duplicates are resolved by the same parent rule.
        categories.map { it.toPoiCategoryWithId() }.asSequence().flatten().flatMap {
            it.children + it
        }.filter {
            it.type != null
        }.groupingBy {
            it.type!!
        }.reduceTo(rawCategoriesByType) { _, accumulator, element ->
            if (accumulator.parent != null) {
                accumulator
            } else {
                element
            }
        }
    }

    /**
     * Wraps the callback-based SDK request as a suspending call. An SDK failure resumes with a
     * CancellationException carrying the failure message. Cancelling the coroutine cancels the SDK
     * request, and the handle is stored in activeSearch so pause can cancel it too.
     */
    private suspend fun requestPoiCategories(ids: Set<CategoryId>, fullTree: Boolean): List<PoiCategory> {
        if (ids.isEmpty() && !fullTree) return emptyList()
        return suspendCancellableCoroutine { cont ->
            val cancellable = tomTomSearch.requestPoiCategories(
                PoiCategoryOptions(ids),
                object : PoiCategoryCallback {
                    override fun onFailure(failure: SearchFailure) {
                        activeSearch = null
                        cont.resumeWithException(CancellationException(failure.message))
                    }

                    override fun onSuccess(result: PoiCategoryResponse) {
                        activeSearch = null
                        cont.resume(result.poiCategories.toList())
                    }
                }
            )
            cont.invokeOnCancellation { cancellable.cancel() }
            activeSearch = cancellable
        }
    }

    /**
     * Every search except searchSimilarPoi runs through here. The locale is always replaced with
     * the current default, overriding any the caller set. Results count as online unless the mode
     * is ONBOARD_ONLY, so a null mode counts as online, and any failure becomes
     * SearchError.UNKNOWN.
     */
    private fun executeSearch(options: SearchOptions, listener: SearchListener, searchExecutionMode: SearchExecutionMode?) {
        val optionsWithCurrentLocale = options.copy(
            locale = getDefaultLocale()
        )
        logger.fine { describeSearchOptions(optionsWithCurrentLocale) }
        activeSearch = tomTomSearch.search(optionsWithCurrentLocale, object : SearchCallback {
            override fun onFailure(failure: SearchFailure) {
                activeSearch = null
                logger.warning { "Search failed with $failure" }
                notifyOnSearchFailed(listener, SearchError.UNKNOWN)
            }

            override fun onSuccess(result: SearchResponse) {
                activeSearch = null
                notifyOnResultsReceived(
                    listener,
                    result.results.map { it.toResultItem() },
                    searchExecutionMode != SearchExecutionMode.ONBOARD_ONLY
                )
            }
        })
    }

    /**
     * Each notification uses a fresh MainScope, so the listener runs on the main thread whatever
     * thread the SDK callback used; these coroutines do not belong to this class's job.
     */
    private fun notifyOnResultsReceived(listener: SearchListener, results: List<SearchResultItem>, isOnline: Boolean) {
        MainScope().launch {
            listener.onResultsReceived(results, isOnline)
        }
    }

    private fun notifyOnSearchFailed(listener: SearchListener, error: SearchError) {
        MainScope().launch {
            listener.onSearchFailed(error)
        }
    }

    /**
     * A plain text search with no category or geometry restriction, rejected once the component is
     * destroyed.
     */
    fun searchTextOnly(
        searchCenter: GeoPosition,
        searchText: String,
        searchExecutionMode: SearchExecutionMode?,
        isAlongCurrentRoute: Boolean,
        maxResults: Int,
        listener: SearchListener
    ) {
        if (rejectIfDestroyed(listener)) return
        val options = SearchOptions(
            query = searchText,
            limit = maxResults,
            position = searchCenter.toGeopoint()
        )

        executeSearch(options, listener, searchExecutionMode)
    }

    /**
     * Passes a null radius to searchByPhone, so the query has no area restriction.
     */
    fun searchByTextWithMode(
        searchCenter: GeoPosition,
        searchText: String,
        searchExecutionMode: SearchExecutionMode,
        isAlongCurrentRoute: Boolean,
        maxResults: Int,
        listener: SearchListener
    ) {
        return searchByPhone(searchCenter, searchText, null, searchExecutionMode, isAlongCurrentRoute, 0, maxResults, listener)
    }

    /**
     * Exposes the wrapped SDK search instance.
     */
    fun getTomTomSearch(): com.obsatro.sdk.search.Search {
        return (tomTomSearch)
    }

    /**
     * Cancelling the supervisor job stops a running category load, cancels its SDK request through
     * invokeOnCancellation, and drops pending main-thread callbacks launched from this scope.
     */
    override fun destroy() {
        super.destroy()
        coroutineContext[Job]?.cancel("TomTomGoSearch was destroyed.")
    }

    /**
     * Cancels only the request currently held in activeSearch and forgets its handle.
     */
    override fun pause() {
        super.pause()
        activeSearch?.cancel()
        activeSearch = null
    }

    companion object {
        /**
         * The describe helpers are called inside lazy logging lambdas, so their strings are built
         * only when that level is enabled.
         */
        private val logger: Logger = Logger.getLogger(TomTomGoSearch::class.java.simpleName)

        private fun describeSearchOptions(options: SearchOptions): String = options.describe()
        private fun describeDetailSearchOptions(options: SearchOptions): String = options.describe()
        private fun describeInvalidOptions(e: IllegalArgumentException): String = "Invalid SearchOptions: $e"
        private fun describeMatchedCategories(categories: List<Any?>, foundCategories: List<Any?>): String =
            "category types $categories matched to $foundCategories"

        private fun describeMultipleCategories(result: SearchResult, categories: List<Any?>): String =
            "Found more than one category for Poi $result. Found $categories"
    }
}
