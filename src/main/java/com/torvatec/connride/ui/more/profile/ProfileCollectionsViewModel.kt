/*
 * View model for a profile list screen, where the selected collection type decides which data
 * source feeds the list: planned or imported routes, recorded tracks, a place collection read
 * through the DAO, or an empty list. Each source's entries are wrapped in item view models that
 * hold a reference back to this view model, and those items call the click handlers at the bottom.
 * The search text filters the items into displayedItems, and the title, emptiness and search-bar
 * flags are derived from these. Clicks and the reset action go to the delegate, which must confirm
 * before anything is deleted on the IO dispatcher.
 */
package com.torvatec.connride.ui.more.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.mapToNonNull
import androidx.lifecycle.NonNullMutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.NonNullMediatorLiveData
import com.torvatec.connride.StringResources
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.PlaceCollectionRepository
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.domain.trip.DisplayRecordedTracksUseCase
import com.torvatec.connride.domain.trip.FavoriteTripUseCase
import com.torvatec.connride.domain.trip.TripDeleter
import com.torvatec.connride.feature.dirc.DircFeatureSyncStatusUseCase
import com.torvatec.connride.livedata.combineNonNullValues
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.persistence.room.dao.PlaceDao
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.ui.viewmodel.DelegatingViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.java.standalone.KoinJavaComponent

class ProfileCollectionsViewModel(
        val plannedRouteRepository: PlannedRouteRepository,
        private val displayRecordedTracksUseCase: DisplayRecordedTracksUseCase,
        val deleteTripUseCase: TripDeleter,
        val favoriteTripUseCase: FavoriteTripUseCase,
        dircFeatureSyncStatusUseCase: DircFeatureSyncStatusUseCase,
        private val placeCollectionRepository: PlaceCollectionRepository
) : DelegatingViewModel<ProfileCollectionsListener>() {

    /**
     * Starts at NONE, so the list stays empty until a type is assigned.
     */
    val collectionType = NonNullMutableLiveData(ProfileCollectionsFragment.CollectionType.NONE)

    val searchText = NonNullMutableLiveData("")

    val dircFeatureSyncStatus: LiveData<Boolean> = dircFeatureSyncStatusUseCase.querying

    // Switches the item source whenever the selected collection type changes
    val items = collectionType.switchMap { type ->
        when (type) {
            // Both types share one loader; the type is passed on so the repository query is
            // limited to the sources derived from it.
            ProfileCollectionsFragment.CollectionType.PLANNED_TRIPS, ProfileCollectionsFragment.CollectionType.IMPORTED_TRIPS -> loadPlannedRoutes(type)
            ProfileCollectionsFragment.CollectionType.RECORDED_TRIPS -> loadRecordedTrips()
            ProfileCollectionsFragment.CollectionType.FAVORITES, ProfileCollectionsFragment.CollectionType.LAST_DESTINATIONS, ProfileCollectionsFragment.CollectionType.HISTORY -> loadPlaceCollectionAsync(type)
            ProfileCollectionsFragment.CollectionType.NONE -> NonNullLiveData(emptyList())
        }
    }

    // Items filtered by the current search text, refreshed when either source changes
    val displayedItems: NonNullMediatorLiveData<List<ProfileCollectionsItemViewModel>> =
        NonNullMediatorLiveData<List<ProfileCollectionsItemViewModel>>(items.value)
            .apply {
                // Either source re-runs the filter against the current values of both, so the
                // order in which they emit does not matter.
                addNonNullSource(searchText) { applySearchFilter() }
                addNonNullSource(items) { applySearchFilter() }
            }

    val title = collectionType.mapOnChanged {
        when (it) {
            ProfileCollectionsFragment.CollectionType.PLANNED_TRIPS -> StringResources.plannedTripsTitle
            ProfileCollectionsFragment.CollectionType.FAVORITES -> StringResources.favoritesTitle
            ProfileCollectionsFragment.CollectionType.IMPORTED_TRIPS -> StringResources.importedTripsTitle
            ProfileCollectionsFragment.CollectionType.LAST_DESTINATIONS -> StringResources.lastDestinationsTitle
            ProfileCollectionsFragment.CollectionType.HISTORY -> StringResources.historyTitle
            ProfileCollectionsFragment.CollectionType.RECORDED_TRIPS -> StringResources.recordedTripsTitle
            // NONE yields 0 rather than a title resource.
            ProfileCollectionsFragment.CollectionType.NONE -> 0
        }
    }

    val hasItems = displayedItems.mapOnChanged { it.isNotEmpty() }

    /**
     * Keeps the bar shown while a query is typed even if nothing matches. For example, no matches
     * with text "ab" gives true, so the query can still be cleared; no items with empty text gives
     * false.
     */
    val mustShowSearchBar = combineNonNullValues(hasItems, searchText) { hasItems, searchText ->
        hasItems == true || searchText.isNotEmpty()
    }

    val searchBarVisible = NonNullMutableLiveData(false)

    /**
     * Refers to the same object as searchBarVisible, so a write through either name is seen
     * through both.
     */
    val searchBarVisibleState: NonNullMutableLiveData<Boolean> = searchBarVisible

    fun onResetButtonClicked() {
        // deleteAllItems runs only if the delegate invokes this callback after confirmation; with
        // no delegate attached, nothing happens.
        delegate?.onItemAction(
            StringResource(StringResources.deleteAllItemsConfirmation)
        ) {
            deleteAllItems()
        }
    }

    fun isFavoritesCollection(): Boolean {
        return collectionType.value == ProfileCollectionsFragment.CollectionType.FAVORITES
    }

    private fun deleteAllItems() {
        // The type is read before launching, so the background work acts on the selection that was
        // current at confirmation time.
        val type = collectionType.value
        // GlobalScope is not cancelled when this view model is cleared, so a started deletion
        // keeps running after the screen is gone.
        GlobalScope.launch(CoroutineDispatchers.io) {
            when (type) {
                ProfileCollectionsFragment.CollectionType.FAVORITES -> {
                    placeCollectionRepository.removeAllFavorites()
                }
                ProfileCollectionsFragment.CollectionType.LAST_DESTINATIONS -> {
                    placeCollectionRepository.removeAllLastDestinations()
                }
                ProfileCollectionsFragment.CollectionType.HISTORY -> {
                    placeCollectionRepository.removeAllHistory()
                }
                ProfileCollectionsFragment.CollectionType.IMPORTED_TRIPS,
                ProfileCollectionsFragment.CollectionType.PLANNED_TRIPS -> {
                    // Uses the same source lookup as loadPlannedRoutes, so the deletion covers the
                    // routes listed for this type.
                    plannedRouteRepository.deletePlannedRoutesBySources(getSourcesForCollection(type))
                }
                ProfileCollectionsFragment.CollectionType.RECORDED_TRIPS -> {
                    deleteTripUseCase.deleteAllTracks()
                }
                ProfileCollectionsFragment.CollectionType.NONE -> {
                    // NONE has nothing to delete, so the request is only logged.
                    logger.warning("deleteAllItems called but type none")
                }
            }
        }
    }

    private fun loadPlaceCollectionAsync(type: ProfileCollectionsFragment.CollectionType): NonNullLiveData<List<ProfileCollectionsItemViewModel>> {
        // The DAO is resolved from Koin on each call rather than taken from the constructor.
        val dao = KoinJavaComponent.get(PlaceDao::class.java)
        return when (type) {
            ProfileCollectionsFragment.CollectionType.FAVORITES -> {
                dao.observeFavorites().mapToNonNull {
                    // A null list from the DAO becomes an empty list, so the result stays
                    // non-null.
                    it?.map {
                        FavoriteCollectionsItemViewModel(
                            this, it
                        )
                    } ?: emptyList()
                }
            }
            ProfileCollectionsFragment.CollectionType.LAST_DESTINATIONS -> {
                dao.observeLastDestinations().mapToNonNull {
                    it?.map {
                        DestinationsCollectionsItemViewModel(
                            this, it
                        )
                    } ?: emptyList()
                }
            }
            ProfileCollectionsFragment.CollectionType.HISTORY -> {
                dao.observeHistory().mapToNonNull {
                    it?.map {
                        HistoryCollectionsItemViewModel(
                            this, it
                        )
                    } ?: emptyList()
                }
            }
            else -> {
                logger.warning("loadPlaceCollectionAsync called but type $type")
                items
            }
        }
    }

    private fun loadPlannedRoutes(type: ProfileCollectionsFragment.CollectionType): NonNullLiveData<List<ProfileCollectionsItemViewModel>> {
        // Every emission from the repository rebuilds the whole list of item view models.
        return plannedRouteRepository.observePlannedRoutesBySources(getSourcesForCollection(type)).map { plannedRoutes ->
            plannedRoutes.map { plannedRoute ->
                PlannedRouteCollectionsItemViewModel(
                    this, plannedRoute
                )
            }
        }
    }

    private fun loadRecordedTrips(): NonNullLiveData<List<ProfileCollectionsItemViewModel>> {
        // Follows the use case's displayedTracks and rebuilds all item view models on each
        // emission.
        return displayRecordedTracksUseCase.displayedTracks.map { trips ->
            trips.map { trip ->
                RecordedTripCollectionsItemViewModel(
                    this, trip
                )
            }
        }
    }

    /**
     * Keeps matching items in their original order. For example, items [A, B, C] where only B
     * matches give displayedItems [B]; if none match, the result is an empty list, which makes
     * hasItems false.
     */
    private fun applySearchFilter() {
        val filterText = searchText.value
        val filteredItems = ArrayList<ProfileCollectionsItemViewModel>()
        items.value.forEach { item ->
            if (item.matchesQuery(filterText)) {
                filteredItems.add(item)
            }
        }
        // setValue is used because the mediator's source callbacks run on the main thread.
        displayedItems.setValue(filteredItems)
    }

    /**
     * A click on a favorite is passed to the delegate as a removal, unlike onPlaceClicked, which
     * reports a selection.
     */
    fun onFavoriteClicked(favorite: Place) {
        delegate?.onPlaceRemoved(favorite)
    }

    fun onPlaceClicked(place: Place) {
        delegate?.onPlaceSelected(place)
    }

    /**
     * Forwards the chosen planned route to the delegate; nothing is dispatched when no delegate is
     * attached.
     */
    fun onPlannedRouteClicked(route: PlannedTrack) {
        delegate?.onPlannedTripSelected(route)
    }

    fun onRecordedTripClicked(trip: RecordedTrack) {
        delegate?.onRecordedTripSelected(trip)
    }
}
