/*
 * Backs a map panel that shows the place currently highlighted on the map. placeLiveData mirrors
 * the highlighted place, and favorite, dealerBusy and switchPlacesButtonsVisible are derived from
 * it and from other observed sources. User actions run on Dispatchers.IO: they change favorite or
 * dealer-saved state, then push results back with postValue or setValueSafely. onBackClicked
 * updates route planning and search state together.
 */
package com.torvatec.connride.ui.map.panel

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.NonNullMutableLiveData
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.StringResources
import com.torvatec.connride.data.PlaceRepository
import com.torvatec.connride.domain.map.PlaceHighlightUseCase
import com.torvatec.connride.domain.navigation.RoutePlanningUseCase
import com.torvatec.connride.feature.dirc.DircLoginStore
import com.torvatec.connride.feature.dirc.DircPlaceRepository
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.livedata.combineLatest2
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.livedata.newNonNullMutableLiveData
import com.torvatec.connride.livedata.setValueSafely
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.persistence.factory.PlaceFactory
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.ui.map.MapTabFragmentV2ViewModel
import com.torvatec.connride.ui.map.search.SearchViewModel
import com.torvatec.connride.ui.widget.ToastMessageService
import com.torvatec.connride.utils.extensions.database.addToFavorites
import com.torvatec.connride.utils.extensions.database.removeFromFavorites
import java.util.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

class LocationDetailsPanelViewModel(
    mapViewModel: MapTabFragmentV2ViewModel,
    private val routePlanningUseCase: RoutePlanningUseCase,
    private val placeHighlightUseCase: PlaceHighlightUseCase,
    private val toastMessageService: ToastMessageService,
    private val placeRepository: PlaceRepository,
    private val resources: Resources,
    private val dealerSearchUseCase: DircPlaceRepository,
    private val userUseCase: DircLoginStore
) : ViewModel() {

    private val searchViewModel = mapViewModel.searchViewModel

    /**
     * Follows highlightedPlace, but toggleFavorite also writes to it directly, so its value can
     * differ from the highlight until the next emission.
     */
    val placeLiveData = MediatorLiveData<Place?>().apply {
        addSource(placeHighlightUseCase.highlightedPlace) { value = it }
    }

    val dealerButtonEnabled: NonNullMutableLiveData<Boolean> = newNonNullMutableLiveData(true)

    /**
     * True only while logged in and dealerSearchUseCase reports the current place as saved. The
     * deletion source recomputes without checking login, unlike the other two sources.
     */
    val dealerBusy: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(userUseCase.observeLoginStatus()) {
            value =
                if (it != LoginStatusUseCase.LoginStatus.LOGGED_IN) false else isFavorite(placeLiveData.value)
        }
        addSource(dealerSearchUseCase.observeDeleted()) { value = isFavorite(placeLiveData.value) }
        addSource(placeLiveData) { value = rebuild(it) }
    }

    /**
     * A null place maps to false.
     */
    private val _favorite = placeLiveData.map2 { it?.isFavorite == true }
    val favorite: LiveData<Boolean> get() = _favorite

    init {
        routePlanningUseCase.progressLiveData
        routePlanningUseCase.optionsData
    }

    val switchPlacesEnabled = MutableLiveData(true)
    /**
     * A null from either source counts as false, so both must be exactly true to show the buttons.
     */
    val switchPlacesButtonsVisible =
        combineLatest2(switchPlacesEnabled, placeHighlightUseCase.multiplePlaces) { enabled, multiple ->
            enabled == true && multiple == true
        }

    private fun rebuild(place: Place?) =
        userUseCase.observeLoginStatus().value == LoginStatusUseCase.LoginStatus.LOGGED_IN && isFavorite(
            place
        )

    /**
     * A null place gives false without querying the repository.
     */
    private fun isFavorite(place: Place?): Boolean = place?.let { dealerSearchUseCase.isPlaceSaved(it) } ?: false

    fun addOrRemoveDealer() {
        // NonCancellable lets the save or delete finish even if viewModelScope is cancelled
        // mid-call. Values are posted because this runs off the main thread.
        viewModelScope.launch(Dispatchers.IO + NonCancellable) {
            // When not logged in, the search is cleared and the saved state is left unchanged.
            if (userUseCase.observeLoginStatus().value != LoginStatusUseCase.LoginStatus.LOGGED_IN) {
                dealerSearchUseCase.clearSearch()
                return@launch
            }
            // When dealerBusy is not true, the place is deleted and dealerBusy is posted true.
            // Otherwise the place is saved and dealerBusy is posted false. Either way, the button
            // stays disabled until the repository call returns. Both branches need a current
            // place, because the !! throws on null.
            val successAction = if (dealerBusy.value != true) {
                dealerBusy.postValue(true)
                dealerButtonEnabled.postValue(false)
                dealerSearchUseCase.deletePlace(placeLiveData.value!!).also { dealerButtonEnabled.postValue(true) }
            } else {
                dealerBusy.postValue(false)
                dealerButtonEnabled.postValue(false)
                dealerSearchUseCase.savePlace(placeLiveData.value!!).also { dealerButtonEnabled.postValue(true) }
            }
            // A false result from either call sends the failure string through setRoute.
            if (!successAction) dealerSearchUseCase.setRoute(StringResource(StringResources.dealerUpdateFailed))
        }
    }

    /**
     * With a route, the route resumes. Without a route and without placeData, planning resets.
     * Otherwise, routing is left untouched.
     */
    fun onBackClicked() {
        when {
            routePlanningUseCase.hasRoute() -> routePlanningUseCase.resumeRoute()
            routePlanningUseCase.placeData.value == null -> routePlanningUseCase.reset()
        }
        // With several highlighted places during an active search, only the highlight is cleared
        // so the results stay. Otherwise, the search bar gets CANCEL.
        if (placeHighlightUseCase.multiplePlaces.value == true && searchViewModel.isSearchActive.value) {
            placeHighlightUseCase.clearHighlight()
        } else {
            searchViewModel.sendSearchBarAction(SearchViewModel.SearchBarAction.CANCEL)
        }

    }

    /**
     * Both highlight methods pass the flag straight to moveHighlight.
     */
    fun showPlaceHighlight() {
        placeHighlightUseCase.moveHighlight(true)
    }

    fun hidePlaceHighlight() {
        placeHighlightUseCase.moveHighlight(false)
    }

    fun toggleFavorite() {
        viewModelScope.launch(Dispatchers.IO) {
            // Returns early when no place is shown.
            val place = placeLiveData.value ?: return@launch

            if (!place.isFavorite) {
                place.addToFavorites()
                toastMessageService.showMessage(
                    resources.getString(StringResources.favoritesAdded),
                    type = ToastMessageService.ToastMessageType.FAVORITE_ADDED
                )
            } else {
                // Removal works on the stored copy looked up by id. If none is found, nothing is
                // removed, but the toast still appears.
                placeRepository.getPlaceById(place.id)?.removeFromFavorites()
                toastMessageService.showMessage(
                    resources.getString(StringResources.favoritesRemoved),
                    type = ToastMessageService.ToastMessageType.FAVORITE_REMOVED
                )
            }

            // Fall back to a copy with a reset id when the factory returns no place.
            val placeToInsert = PlaceFactory.getInstance().findPlace(place)
                ?: place.copy(id = 0, isFavorite = false, isSynced = false)
            // Writing the replacement into placeLiveData makes favorite and dealerBusy recompute
            // from it.
            placeLiveData.setValueSafely(placeToInsert, false)
        }
    }

    companion object {
        private val logger = Logger.getLogger("LocationDetailsPanelViewModel")
    }

}
