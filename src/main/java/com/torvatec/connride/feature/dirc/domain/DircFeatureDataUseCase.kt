/*
 * Builds the list and count of items waiting for upload and decides when that list is offered for
 * selection. Six ready-for-upload sources (places, tracks, bikes, planned routes, unassigned track
 * images and deletable objects) are filtered per item and merged into itemsLoader. The init block
 * feeds itemsLoader into pendingItemsLiveData, which observeItems exposes and observeCount adds to
 * a missing-files figure. observeSelected passes the pending list through only while the network
 * is up and the customer is logged in, and it launches a login refresh on its own coroutine scope
 * when needed.
 */
package com.torvatec.connride.feature.dirc.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.liveData
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.data.getBikesLiveData
import com.torvatec.connride.feature.dirc.domain.DircFeatureDataLogger.logger
import com.torvatec.connride.data.PlaceRepository
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.data.connectivity.NetworkConnectivityProvider
import com.torvatec.connride.feature.dirc.DeletableObjectRepository
import com.torvatec.connride.feature.dirc.DircListSource
import com.torvatec.connride.feature.dirc.DircUiState
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadBikeRepository
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadPlacesRepository
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadPlannedRouteRepository
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadTrackPictureRepository
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadTrackRepository
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.combineLatest2
import com.torvatec.connride.livedata.combineLatest3
import com.torvatec.connride.livedata.combineLatest4
import com.torvatec.connride.livedata.combineLatest6
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.switchMap
import com.torvatec.connride.livedata.throttleLast
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * Implements DircListSource by pairing each entity repository with its upload repository's
 * isReadyForUpload check, and uses Koin to resolve the shared job that backs its coroutine scope.
 */
class DircFeatureDataUseCase(
    private val networkRepo: NetworkConnectivityProvider,
    private val bikeRepo: BikeRepository2,

    private val routeRepo: PlannedRouteRepository,
    private val placeRepo: PlaceRepository,

    private val customerUserUseCase: CustomerLoginUserUseCase,
    private val customerLoginUseCase: CustomerLoginUseCase,

    private val recordedTrackRepo: RecordedTrackRepository,
    private val settingsUseCase: DircFeaturePreferencesUseCase,
    private val progressUseCase: DircUiState,

    private val uploadPlacesRepo: DircFeatureUploadPlacesRepository,
    private val uploadTrackRepo: DircFeatureUploadTrackRepository,
    private val uploadBikeRepo: DircFeatureUploadBikeRepository,
    private val uploadRouteRepo: DircFeatureUploadPlannedRouteRepository,
    private val uploadImageRepo: DircFeatureUploadTrackPictureRepository,

    private val deletedObjectsRepository: DeletableObjectRepository
) : DircListSource, KoinComponent {

    /**
     * Coroutines launched in scope are children of this named job, so cancelling the job also
     * cancels any pending login refresh started by observeSelected.
     */
    private val job: Job = get(name = "dircJob")
    private val scope = CoroutineScope(CoroutineDispatchers.background() + job)

    /**
     * Holds the last accepted pending list and starts as an empty list in init; only the init
     * source callback writes to it.
     */
    private val pendingItemsLiveData: MediatorLiveData<List<Any>> = MediatorLiveData()

    // items ready for upload, without missing files
    private val itemsLoader: LiveData<List<Any>?> = switchMap(progressUseCase.observeConnected()) { connected ->
        val combinedList = mutableListOf<Any>()

        // Items are gathered only while observeConnected is not true; once it turns true the
        // branch emits null, which init ignores, so the pending list keeps its last value.
        return@switchMap if (connected != true) {

            val placesLiveData = observeReadyForUpload(placeRepo.getPlacesLiveData()) { item ->
                uploadPlacesRepo.isReadyForUpload(item)
            }

            val combinedTracksLiveData = observeReadyForUpload(recordedTrackRepo.observeAllTracks()) { item ->
                uploadTrackRepo.isReadyForUpload(item)
            }

            // Bike emissions pass through throttleLast(2000L) before the per-bike readiness checks
            // run.
            val bikesLiveData = observeReadyForUpload(bikeRepo.getBikesLiveData().throttleLast(2000L)) { item ->
                uploadBikeRepo.isReadyForUpload(item)
            }

            val plannedRoutesLiveData = observeReadyForUpload(routeRepo.observeAllPlannedRoutes()) { item ->
                uploadRouteRepo.isReadyForUpload(item)
            }

            val trackImagesLiveData = observeReadyForUpload(recordedTrackRepo.observeUnassignedImages()) { item ->
                uploadImageRepo.isReadyForUpload(item)
            }

            // Deletable objects are merged without a readiness filter.
            val deleteObjectsLiveData = deletedObjectsRepository.observeAll()

            // combineLatest6 rebuilds the merged list from the latest value of each source, in a
            // fixed order: places, tracks, bikes, planned routes, images, deleted objects.
            return@switchMap combineLatest6(
                    placesLiveData,
                    combinedTracksLiveData,
                    bikesLiveData,
                    plannedRoutesLiveData,
                    trackImagesLiveData,
                    deleteObjectsLiveData
                ) { places, tracks, bikes, plannedRoutes, trackImages, deletedObjects ->

                    combinedList.clear()

                    // A source that has not produced a list yet is skipped, so the merged list can
                    // be built from only some of the sources.
                    if (places != null) combinedList.addAll(places)
                    if (tracks != null) combinedList.addAll(tracks)
                    if (bikes != null) combinedList.addAll(bikes)
                    if (plannedRoutes != null) combinedList.addAll(plannedRoutes)
                    if (trackImages != null) combinedList.addAll(trackImages)
                    if (deletedObjects != null) combinedList.addAll(deletedObjects)

                    // combinedList is reused and cleared on every emission, so a copy is emitted
                    // to keep earlier values intact for distinctUntilChanged and for observers.
                    return@combineLatest6 combinedList.toList()
            }
        } else {
            // The null value tells the init callback to leave the pending list unchanged.
            return@switchMap LiveDataFactory.newLiveDataWithValue<List<Any>?>(null)
        }
    }.distinctUntilChanged()

    init {
        // Starts from an empty list so the contains check in the callback has a list to compare
        // against.
        pendingItemsLiveData.value = listOf()
        pendingItemsLiveData.addSource(itemsLoader) { list ->
            if (list != null) {
                // new entries are only counted once a pending list exists
                val newEntries =
                    list.isNotEmpty() && list.any { pendingItemsLiveData.value?.contains(it) == false }
                // A new list replaces the stored one only if at least one of its items is absent
                // from the stored list. For example, stored [a, b] and incoming [a, c] replaces
                // it, while incoming [a] leaves [a, b] in place.
                if (newEntries) {
                    logger.info("updated pending items list, size = ${list.size}")
                    pendingItemsLiveData.value = list
                } else if (list.isEmpty()) {
                    logger.info("updated pending items list, size = ${list.size}")
                    pendingItemsLiveData.value = listOf()
                }
            }
        }
    }

    // stored segments, images and planned routes minus the progress maximum
    private fun observeMissingFiles(): LiveData<Int> = switchMap(progressUseCase.observeEnabled()) { enabled ->
        if (enabled == false) {
            // This branch runs only when enabled is exactly false; true or null falls through to
            // the null-valued LiveData.
            switchMap(settingsUseCase.getPolicyAccepted()) { policyAccepted ->
                if (policyAccepted == true) {
                    // With the policy accepted, not-downloaded images are counted as well. For
                    // example, 5 segments, 2 images and 3 routes with a max progress of 4 gives 6.
                    return@switchMap combineLatest4(
                            recordedTrackRepo.observeAllSegments(),
                            recordedTrackRepo.observeNotDownloadedImages(),
                            routeRepo.observePlannedRouteList(),
                            progressUseCase.observeMaxProgress()
                        ) { storedSegments, storedImages, storedPlannedRoutes, maxSteps ->

                            val storedTotal = (storedSegments?.size ?: 0) + (storedImages?.size ?: 0) +
                                (storedPlannedRoutes?.size ?: 0)

                            return@combineLatest4 storedTotal - (maxSteps ?: 0)
                        }
                } else {
                    // Without the policy, images are left out. For example, 5 segments and 3
                    // routes with a max progress of 4 gives 4.
                    return@switchMap combineLatest3(
                            recordedTrackRepo.observeAllSegments(),
                            routeRepo.observePlannedRouteList(),
                            progressUseCase.observeMaxProgress()
                        ) { combinedTracks, allPlannedRoutes, maxSteps ->
                            ((combinedTracks?.size ?: 0) + (allPlannedRoutes?.size ?: 0)) - (maxSteps ?: 0)
                    }
                }
            }
        } else {
            // The emitted value is null despite the LiveData<Int> type; observeCount reads it as
            // 0.
            return@switchMap LiveDataFactory.newLiveDataWithValue<Int?>(null) as LiveData<Int>
        }
    }

    /**
     * Filters each list emitted by data with a suspend predicate and emits the filtered list from
     * a liveData builder block.
     */
    private fun <T> observeReadyForUpload(
        data: LiveData<List<T>>,
        filter: suspend (T) -> Boolean): LiveData<List<T>> {
        // switchMap drops the previous builder when a new list arrives, so only the filter run for
        // the latest list reaches observers.
        return switchMap(data) { elements ->
            liveData {
                if (elements == null) {
                    // A null source list becomes an empty list, so the combiner sees an empty list
                    // rather than skipping this source.
                    emit(listOf())
                } else {
                    // Items are checked one after another, each on the background dispatcher, and
                    // the filtered list is emitted only after every check has finished.
                    val uploadableItems = elements
                        .filter { withContext(CoroutineDispatchers.background()) { filter.invoke(it) } }
                    emit(uploadableItems)
                }
            }
        }
    }

    override fun observeItems(): LiveData<List<Any>> {
        return pendingItemsLiveData
    }

    /**
     * Sums the pending list size and the missing-files value, treating null as 0 for both. For
     * example, 3 pending items and 6 missing files give 9.
     */
    override fun observeCount(): LiveData<Int> {
        return combineLatest2 (
            observeItems(),
            observeMissingFiles()) { list, size ->
                (list?.size ?: 0) + (size ?: 0)
        }
    }

    override fun observeSelected(): LiveData<List<Any>> {
        // The selection is empty unless network info reports connected or connecting.
        return switchMap(networkRepo.observeNetworkInfo()) { networkInfo ->
            if (networkInfo?.isConnectedOrConnecting == true) {
                switchMap(customerUserUseCase.observeLoginStatus()) { loginStatus ->
                    when (loginStatus) {
                        // Only LOGGED_IN exposes the pending items. Any other status, including
                        // null, yields an empty list.
                        LoginStatusUseCase.LoginStatus.LOGGED_IN -> observeItems()
                        LoginStatusUseCase.LoginStatus.NEEDS_REFRESH -> {
                            // A refresh is launched each time NEEDS_REFRESH is emitted. The
                            // switchMap then moves to observeItems once the login status changes
                            // to LOGGED_IN.
                            scope.launch { customerLoginUseCase.refresh() }
                            LiveDataFactory.newLiveDataWithValue(listOf())
                        }
                        else -> LiveDataFactory.newLiveDataWithValue(listOf())
                    }
                }
            } else {
                LiveDataFactory.newLiveDataWithValue(listOf())
            }
        }
    }
}
