/*
 * Downloads the user's cloud data changed since the stored last-sync timestamp, using a paged
 * AppSync list query, and applies it locally by type. queryData sends one page. Its callback
 * passes the response to handleQueryResponse, which adds the items to pendingItems and then either
 * requests the next page with the returned token or launches saveLoadedData in the caller's scope.
 * saveLoadedData hands places, routes, bikes, tracks and track images to their handlers, stores
 * the new sync timestamp and calls resetQueryState, which every failure path also calls. Failures
 * set loadingState, notify the status listeners and mark the sync failed.
 */
package com.torvatec.connride.feature.dirc.data.query

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amazonaws.amplify.generated.graphql.ListUserDataQuery
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.dirc.analytics.ProfileSyncFailedOrigin
import com.torvatec.connride.feature.dirc.data.CloudObject
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository
import com.torvatec.connride.feature.dirc.domain.DircFeatureAnotherClientErasedCloudDataUseCase
import com.torvatec.connride.feature.dirc.utils.CacheSizeListener
import com.torvatec.connride.feature.dirc.utils.extensions.getHttpStatusCode
import com.torvatec.connride.livedata.distinctUntilChanged3
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.standalone.KoinComponent
import kotlin.comparisons.compareValues
import type.SyncInput

private val logger = java.util.logging.Logger.getLogger("DircFeatureQueryRepository")

/**
 * Each handler receives only the items of its own cloud type, and erasedCloudDataUseCase decides
 * whether an erase action found in the download stops the run.
 */
class DircFeatureQueryRepository(
        private val client: AWSAppSyncClient,
        private val settingsRepository: DircFeatureSettingsRepository,
        private val bikeHandler: DircFeatureCloudBikeHandler,
        private val placeHandler: DircFeatureCloudPlaceHandler,
        private val routeHandler: DircFeatureCloudPlannedRouteHandler,
        private val imageHandler: DircFeatureCloudRecordedTrackImageHandler,
        private val trackHandler: DircFeatureCloudRecordedTrackHandler,
        private val erasedCloudDataUseCase: DircFeatureAnotherClientErasedCloudDataUseCase) : KoinComponent {

    /** set to true when the last query failed */
    val loadingState = MutableLiveData<Boolean>(false)

    /** true while a query is running */
    private val loadingStateSource = MutableLiveData<Boolean>(false)

    /** livedata for informing when loading data */
    val loadingStatus: LiveData<Boolean> = loadingStateSource.distinctUntilChanged3()

    /** saves the data downloaded by the query loop */
    private val pendingItems: MutableList<ListUserDataQuery.Item> = mutableListOf()

    /** sync timestamp the running query was started with */
    private var lastQueryTimestamp: Long? = null

    /** notified when a query fails */
    private val statusListeners: MutableList<CacheSizeListener> = mutableListOf()

    // Listeners are kept in a plain list, so a listener added twice is notified twice, and
    // removeStatusListener drops only one occurrence.
    fun addStatusListener(listener: CacheSizeListener) {
        statusListeners.add(listener)
    }

    fun removeStatusListener(listener: CacheSizeListener) {
        statusListeners.remove(listener)
    }

    // Clears the paging state, so the next first-page queryData call is not rejected as a
    // duplicate.
    fun reset() {
        resetQueryState()
    }

    // Callers pass a null nextToken to start a run, and handleQueryResponse passes a page token
    // for each follow-up page; every path returns loadingStatus so callers can observe the running
    // flag.
    fun queryData(
            scope: CoroutineScope,
            nextToken: String? = null): LiveData<Boolean> {
        if (nextToken == null) {
            val ts = lastQueryTimestamp
            val cachedTS = settingsRepository.getLastSyncTimestamp()

            // The duplicate guard applies to first pages only: if a run that started with stored
            // timestamp 1000 is still active and the stored value is still 1000, no second request
            // is sent.
            if (ts != null && ts == cachedTS) {
                logger.finest("Already querying with current timestamp. Will not start new query")
                loadingStateSource.postValue(true)
                return loadingStatus
            }
        }

        if (nextToken == null) {
            loadingStateSource.postValue(true)
            // This is recorded only when a run starts, so follow-up pages do not change the
            // duplicate-guard key.
            lastQueryTimestamp = settingsRepository.getLastSyncTimestamp()
        }

        // Every page clears the failure flag before its request is sent.
        loadingState.postValue(false)

        logger.fine("Starting query for item since ${settingsRepository.getLastSyncTimestamp()} with nextToken $nextToken")

        val query = buildQuery(nextToken)

        try {
            client.query(query)
                    .responseFetcher(AppSyncResponseFetchers.b)
                    .enqueue(object : GraphQLCall.Callback<ListUserDataQuery.Data>() {

                        // A failure on any page abandons the whole run and discards the items
                        // already collected from earlier pages.
                        override fun onFailure(e: ApolloException) {
                            logger
                                    .warning("AppSync API failed: Could not query: ${e.message}")
                            resetQueryState()

                            val httpCode = e.getHttpStatusCode()
                            loadingState.postValue(true)
                            notifyListeners(ProfileSyncFailedOrigin.DOWNLOAD_LIST_USER_DATA_QUERY
                                    .createMessage(httpCode, "Failed to query for data"), httpCode)
                            settingsRepository.markSyncFailed()
                        }

                        override fun onResponse(response: Response<ListUserDataQuery.Data>) {
                            handleQueryResponse(response, scope)
                        }
                    })
        } catch (ex: IllegalStateException) {
            // This is reached when query or enqueue throws before any callback runs; it is handled
            // like onFailure, except that no HTTP status code exists, so null is reported.
            logger
                    .warning("queryDataForUser failed, socket closed: ${ex.message}")
            resetQueryState()
            loadingState.postValue(true)
            notifyListeners(ProfileSyncFailedOrigin.DOWNLOAD_LIST_USER_DATA_QUERY
                    .createMessage(null, "Failed to query for data, socket is closed"), null)
            settingsRepository.markSyncFailed()
        }

        return loadingStatus
    }

    // Each page uses the stored last-sync timestamp as input, a limit of 2000 items and the given
    // token; a null token asks for the first page.
    private fun buildQuery(nextToken: String?): ListUserDataQuery {
        val queryBuilder = ListUserDataQuery.builder()

        val inputBuilder = SyncInput.builder()
        inputBuilder.lastSync(settingsRepository.getLastSyncTimestamp())
        queryBuilder.input(inputBuilder.build())
        queryBuilder.limit(2000)

        queryBuilder.nextToken(nextToken)
        return queryBuilder.build()
    }

    private fun notifyListeners(statusMessage: String?, httpCode: Int?) {
        statusListeners.forEach { it.onEntryUpdated(statusMessage, httpCode) }
    }

    private fun handleQueryResponse(response: Response<ListUserDataQuery.Data>, scope: CoroutineScope) {
        // The page is read only when d() is false; otherwise the run is reset, marked failed, and
        // c() is logged.
        if (!response.d()) {
            // If b() or its listUserData() is null, the run is reset without marking the sync
            // failed; the inner block always yields a non-null value, so the outer elvis fires
            // only in that case.
            response.b()
                    ?.listUserData()
                    ?.let { data ->
                        data.items()?.let {
                            // Null entries in the page are dropped before they are accumulated.
                            pendingItems.addAll(it.filterNotNull())
                        }

                        // a next token means more pages follow; otherwise everything is loaded
                        response.b()
                                ?.listUserData()
                                ?.nextToken()
                                ?.let {
                                    // queryData always returns a non-null LiveData, so the elvis
                                    // branch below runs only when the response carries no token.
                                    queryData(scope, it)
                                }
                                ?: scope.launch {
                                    // The saved count covers every page of the run, because
                                    // pendingItems accumulates across pages.
                                    settingsRepository.setReceivedItemCount(pendingItems.size)

                                    logger
                                            .fine("AppSync API query response received: ${pendingItems.size} items")
                                    // This passes pendingItems itself rather than a copy, so
                                    // saveLoadedData works on the shared list.
                                    saveLoadedData(pendingItems, response.b()?.listUserData()?.syncTimestamp())
                                }
                    }
                    ?: resetQueryState()

        } else {
            settingsRepository.markSyncFailed()
            resetQueryState()
            logger
                    .warning("AppSync API query has the following errors: ${response.c()}")
        }
    }

    // postValue delivers false asynchronously, while the timestamp and the item list are cleared
    // immediately.
    private fun resetQueryState() {
        loadingStateSource.postValue(false)
        lastQueryTimestamp = null
        pendingItems.clear()
    }

    // When items is empty, only the timestamp is stored; syncTs falls back to the current time
    // when the response has none.
    private suspend fun saveLoadedData(items: List<ListUserDataQuery.Item>, syncTs: Long?) {
        logger.info("Save loaded data")

        if (items.isNotEmpty()) {
            val images = items.filter { it.typeName() == CloudObject.CloudRecordedTrackPicture.name }
            val tracks = items.filter { it.typeName() == CloudObject.CloudRecordedTrack.name }
            val routes = items.filter { it.typeName() == CloudObject.CloudPlannedRoute.name }
            val bikes = items.filter { it.typeName() == CloudObject.CloudBike.name }
            val places = items.filter { it.typeName() == CloudObject.CloudPlace.name }

            // Check if data was erased by another client. In that case we stop the synchronization process immediately.
            items.filter { it.typeName() == CloudObject.CloudUserAction.name && it.asCloudUserAction()?.action() == "eraseCloudData" }
                    .let { erasedItems ->
                        if (erasedItems.isNotEmpty()) {
                            // Only the first erase action is examined, and the analytics event is
                            // tracked whenever it converts, even when isOtherClientUserData
                            // returns false and the sync continues.
                            erasedItems[0].asCloudUserAction()?.let { action ->
                                AnalyticsMessage.trackEraseCloudDataReceived()

                                if (erasedCloudDataUseCase.isOtherClientUserData(action)) {
                                    logger.info("stop download because user data was erased")
                                    resetQueryState()
                                    // Returning here skips the timestamp update, so the stored
                                    // last-sync value stays unchanged.
                                    return
                                }
                            }
                        }
                    }

            // items is the same list object as pendingItems, so the per-type filtered lists above
            // must be built before this clear; after it, items is empty.
            pendingItems.clear()

            // images that could not be handled yet are retried after the tracks
            val remainingImages = images.filter {
                val picture = it.asCloudRecordedTrackPicture()
                // On the first attempt, an image is kept for a retry when it does not convert or
                // when the handler returns false.
                picture == null || !imageHandler.handleCloudRecordedTrackImage(picture)
            }

            // Handlers run one after another in this order: places, routes, bikes, tracks, and
            // then the retried images.
            places.forEach { placeItem ->
                logger.info("Handle places")
                placeItem.asCloudPlace()?.let { place ->
                    placeHandler.syncPlace(place)
                }
            }

            routes.forEach { routeItem ->
                logger.info("Handle routes")
                routeItem.asCloudPlannedRoute()
                        ?.let { route ->
                            routeHandler.syncRoute(route)
                        }
            }

            bikes.forEach { bikeItem ->
                logger.info("Handle bikes")
                bikeItem.asCloudBike()?.let { bike ->
                    bikeHandler.syncBike(bike)
                }
            }

            // Tracks are applied in ascending sortFlag order.
            tracks
                    .sortedWith(RecordedTrackComparator())
                    .forEach { track ->
                        logger.info("Handle tracks")
                        track.asCloudRecordedTrack()?.let { recordedTrack ->
                            trackHandler.handleCloudRecordedTrack(recordedTrack)
                        }
                    }

            // The result of this second attempt is ignored, and images that are still unhandled
            // are not kept.
            remainingImages.forEach { trackItem ->
                logger.info("Handle images")
                trackItem.asCloudRecordedTrackPicture()?.let { picture ->
                    imageHandler.handleCloudRecordedTrackImage(picture)
                }
            }
        }
        settingsRepository.setLastSyncTimestamp(syncTs ?: System.currentTimeMillis())
        // The reset comes after the new timestamp is stored, so the next run's duplicate guard and
        // query input both use the updated value.
        resetQueryState()
    }

    private class RecordedTrackComparator : Comparator<ListUserDataQuery.Item> {
        /**
         * compareValues ranks null below any value, so items without a sortFlag come first; for
         * example, flags 3, null, 1 sort as null, 1, 3.
         */
        override fun compare(a: ListUserDataQuery.Item, b: ListUserDataQuery.Item): Int =
            compareValues(a.asCloudRecordedTrack()?.sortFlag(), b.asCloudRecordedTrack()?.sortFlag())
    }
}
