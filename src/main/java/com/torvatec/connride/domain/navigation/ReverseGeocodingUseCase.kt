/*
 * Runs a reverse-geocoding lookup for one position and publishes each stage as a
 * ReverseGeocodingProgress in a single LiveData: in progress, a result, or an error.
 * reverseGeocode asks the navigation geocoder. A first hit with address information is published
 * directly. Otherwise the map loader checks whether maps are installed at that position, which
 * decides between a maps-missing error and the weaker result. Every state carries the queried
 * location, and resetReverseGeocodingProgress sets the LiveData back to null.
 */
package com.torvatec.connride.domain.navigation

import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.livedata.newMutableLiveData
import com.torvatec.connride.livedata.setValueSafely
import com.torvatec.connride.navigation.Error
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.PoiSearchListener
import com.torvatec.connride.navigation.component.SearchResult
import com.torvatec.connride.navigation.model.Address
import com.torvatec.connride.navigation.model.GeoPosition
import java.util.logging.Logger

class ReverseGeocodingUseCase {
    companion object {
        private val logger = Logger.getLogger("ReverseGeocodingUseCase")
    }

    private val navigationContext = NavigationManager.getInstance()
    val reverseGeocodingProgressLiveData: MutableLiveData<ReverseGeocodingProgress> = newMutableLiveData()

    /**
     * One snapshot of a lookup. Result and error are both null while isInProgress is true, and
     * every state built here sets at most one of them.
     */
    data class ReverseGeocodingProgress(
        val location: GeoPosition,
        val result: Address? = null,
        val error: Error? = null,
        val isInProgress: Boolean = false
    )

    init {
        // Runs reset so the LiveData holds null before the first lookup.
        resetReverseGeocodingProgress()
    }

    /**
     * Fallback when the geocoder gave no usable address. Result may be null or an address without
     * address information, and it is published only if maps exist at the position.
     */
    private fun reverseGeocodeWithMapLoader(position: GeoPosition, result: Address?) {
        if (navigationContext.mapLoader == null) {
            reverseGeocodingProgressLiveData.setValueSafely(
                ReverseGeocodingProgress(position, error = Error.NOT_INITIALIZED)
            )
            return
        }
        navigationContext.mapLoader?.checkMapRegionInstalledAtPosition(position) { hasMaps, _ ->
            if (!hasMaps) {
                reverseGeocodingProgressLiveData.setValueSafely(
                    ReverseGeocodingProgress(position, null, Error.MISSING_PREREQUISITES_MAPS)
                )
            } else {
                reverseGeocodingProgressLiveData.setValueSafely(
                    ReverseGeocodingProgress(position, result)
                )
            }
        }
    }

    fun resetReverseGeocodingProgress() {
        // Skips the write when the value is already null, so observers get no repeated null.
        if (reverseGeocodingProgressLiveData.value != null) {
            reverseGeocodingProgressLiveData.setValue(null)
        }
    }

    fun reverseGeocode(location: GeoPosition) {
        navigationContext.geocoding?.let { geocoding ->
            reverseGeocodingProgressLiveData.setValueSafely(ReverseGeocodingProgress(location, isInProgress = true))

            geocoding.reverseGeocode(location, object : PoiSearchListener {
                override fun onAborted() {
                    reverseGeocodingProgressLiveData.setValueSafely(
                        ReverseGeocodingProgress(location, error = Error.CANCELLED)
                    )
                }

                override fun onSearchResults(searchResults: MutableList<SearchResult>, isFinished: Boolean) {
                    // Only the first search result counts. An empty list gives null, which goes to
                    // the map-loader check.
                    val result = searchResults.firstOrNull()?.getAddress()

                    if (result?.hasAddressInformation() == true) {
                        reverseGeocodingProgressLiveData.postValue(ReverseGeocodingProgress(location, result))
                    } else {
                        reverseGeocodeWithMapLoader(location, result)
                    }
                }

                override fun onError(error: Error) {
                    reverseGeocodingProgressLiveData.setValueSafely(
                        ReverseGeocodingProgress(location, error = error)
                    )
                }
            })
        } ?: run {
            reverseGeocodingProgressLiveData.setValueSafely(
                ReverseGeocodingProgress(location, error = Error.NOT_INITIALIZED)
            )
        }
    }
}
