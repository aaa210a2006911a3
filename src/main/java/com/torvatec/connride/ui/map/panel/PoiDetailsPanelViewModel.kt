/*
 * Exposes the highlighted place to a POI details panel and lets the user close the panel or toggle
 * the place's favorite state. selectedPlace mirrors the highlight use case's LiveData, and every
 * display property is a map of it, so one new Place refreshes the title, subtitle, description,
 * website and favorite flag together. toggleFavorite writes the favorite change on the IO
 * dispatcher, shows a toast, then pushes the stored version of the place back into selectedPlace
 * so the mapped properties follow. close clears the highlight and cancels the search bar.
 */
package com.torvatec.connride.ui.map.panel

import android.content.res.Resources
import android.net.Uri
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import usecase.PlaceHighlightUseCase
import com.torvatec.connride.StringResources
import com.torvatec.connride.data.PlaceRepository
import com.torvatec.connride.livedata.updateValue
import com.torvatec.connride.persistence.factory.PlaceFactory
import com.torvatec.connride.persistence.room.entity.PoiDetailsPlaceExtension
import com.torvatec.connride.ui.map.MapTabFragmentV2ViewModel
import com.torvatec.connride.ui.map.search.SearchViewModel
import com.torvatec.connride.ui.widget.ToastMessageService
import com.torvatec.connride.utils.extensions.database.addFavorite
import com.torvatec.connride.utils.extensions.database.deleteFavorite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter
import model.Place

class PoiDetailsPanelViewModel(
    private val mapViewModel: MapTabFragmentV2ViewModel,
    private val placeHighlightUseCase: PlaceHighlightUseCase,
    private val toastMessageService: ToastMessageService,
    private val placeRepository: PlaceRepository,
    private val resources: Resources
) : ViewModel() {

    /**
     * These helpers back the mapped LiveData, and each accepts null, so an empty selection yields
     * null text and false flags.
     */
    companion object {
        @JvmStatic
        private fun setPlace(liveData: MediatorLiveData<Place?>, place: Place?) {
            liveData.setValue(place)
        }

        @JvmStatic
        private fun titleOf(place: Place?): String? {
            return place?.title
        }

        @JvmStatic
        private fun subtitleOf(place: Place?): String? {
            return place?.subtitle
        }

        @JvmStatic
        private fun descriptionOf(place: Place?): String? {
            val placeExt = place?.extension
            // Only a PoiDetailsPlaceExtension carries a description and a website, so any other
            // extension type is treated as if there were none.
            val poiDetailsPlaceExtension = if (placeExt is PoiDetailsPlaceExtension) placeExt else null
            return poiDetailsPlaceExtension?.description
        }

        @JvmStatic
        private fun hasDescriptionOf(place: Place?): Boolean {
            val placeExt = place?.extension
            val poiDetailsPlaceExtension = if (placeExt is PoiDetailsPlaceExtension) placeExt else null
            val description = poiDetailsPlaceExtension?.description
            // Both a null and an empty description count as having no description.
            return !description.isNullOrEmpty()
        }

        @JvmStatic
        private fun websiteOf(place: Place?): String? {
            val placeExt = place?.extension
            val poiDetailsPlaceExtension = if (placeExt is PoiDetailsPlaceExtension) placeExt else null
            return poiDetailsPlaceExtension?.website
        }

        @JvmStatic
        private fun hasWebsiteOf(place: Place?): Boolean {
            val placeExt = place?.extension
            val poiDetailsPlaceExtension = if (placeExt is PoiDetailsPlaceExtension) placeExt else null
            val website = poiDetailsPlaceExtension?.website
            return !website.isNullOrEmpty()
        }

        @JvmStatic
        private fun isFavorite(place: Place?): Boolean {
            // Comparing with true turns a null place into false rather than null.
            return place?.isFavorite == true
        }
    }

    /**
     * Forwards each value of the highlighted-place LiveData unchanged, and the source is
     * registered once, at construction.
     */
    val selectedPlace: MediatorLiveData<Place?> =
        MediatorLiveData<Place?>().apply {
            val newInstance = placeHighlightUseCase.getHighlightedPlace()
            // The lambda is wrapped in LiveDataObserver, which compares wrappers by the lambda
            // they hold.
            addSource(newInstance, LiveDataObserver(function = { setPlace(this, it) }))
        }

    val title = selectedPlace.map { titleOf(it) }
    val subtitle = selectedPlace.map { subtitleOf(it) }
    val description = selectedPlace.map { descriptionOf(it) }
    val hasDescription = selectedPlace.map { hasDescriptionOf(it) }
    val website = selectedPlace.map { websiteOf(it) }
    val hasWebsite = selectedPlace.map { hasWebsiteOf(it) }
    val favorite = selectedPlace.map { isFavorite(it) }

    val websiteUri: Uri?
        get() {
            var website = selectedPlace.getValue()?.extension?.let { (it as? PoiDetailsPlaceExtension)?.website }
            if (website != null) {
                if (!website.startsWith("http://") && !website.startsWith("https://")) website = "http://$website"
                return Uri.parse(website)
            }

            return null
        }

    val panelVisible = MutableLiveData(true)

    fun close() {
        placeHighlightUseCase.clearHighlight()
        mapViewModel.searchViewModel.onSearchBarAction(SearchViewModel.SearchBarAction.CANCEL)
    }

    /**
     * Holds the toggle that is still running, so a new tap can cancel the earlier one.
     */
    private var favoriteJob : Job? = null

    fun toggleFavorite() {

        favoriteJob?.cancel()

        favoriteJob = CoroutineScope(Dispatchers.IO).launch {
            // Toggle favorite of selected place
            selectedPlace.value?.let { place ->
                // If the place is a favorite, remove it, else mark it as favorite
                if (!place.isFavorite) {
                    place.addFavorite()
                    val message = (resources.getString(StringResources.favorite_added))
                    toastMessageService.showMessage(message, type = ToastMessageService.ToastMessageType.FAVORITE_ADDED)
                } else {
                    // Removal goes through the repository copy found by id. If no stored place has
                    // that id, nothing is deleted, but the removal toast is still shown.
                    placeRepository.getPlaceById(place.id)?.deleteFavorite()
                    val message = (resources.getString(StringResources.favorite_removed))
                    toastMessageService.showMessage(message, type = ToastMessageService.ToastMessageType.FAVORITE_REMOVED)
                }
                // Update the UI for the associated property
                val placeFavourite = PlaceFactory.getInstance().findStoredPlace(place)
                    ?: place.copy(id = 0L, isFavorite = false)
                selectedPlace.updateValue(placeFavourite, false)
            }
        }



    }

    /**
     * Detaches selectedPlace from the highlight source and removes it from
     * mapViewModel.placeSources, so later highlights no longer reach this panel's properties.
     */
    fun observePlace() {
        val livePlace = placeHighlightUseCase.getHighlightedPlace()
        selectedPlace.removeSource(livePlace)
        mapViewModel.placeSources.removeSource(selectedPlace)
    }

    /**
     * An observer whose equality and hash come from the function it wraps, so two wrappers of the
     * same lambda instance are equal.
     */
    private class LiveDataObserver(private val function: (Place?) -> Unit) : Observer<Place?>,
        FunctionAdapter {
        override fun getFunctionDelegate(): Function<*> = function
        override fun onChanged(t: Place?) {
            function(t)
        }

        override fun equals(other: Any?): Boolean =
            other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

        override fun hashCode(): Int = functionDelegate.hashCode()
    }
}
