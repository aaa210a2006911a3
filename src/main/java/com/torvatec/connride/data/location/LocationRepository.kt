/*
 * Serves device locations and reverse-geocoded addresses as LiveData on top of an ILocationManager
 * and two geocoders. Single lookups create a fresh LiveData and post into it from callbacks.
 * Continuous updates use a LiveData that subscribes to the manager only while it is observed.
 * search tries the navigation geocoder, then the Android geocoder, then a bare position, and
 * getCountryCodeForPosition suspends on that result and changes the code between its two- and
 * three-letter forms.
 */
package com.torvatec.connride.data.location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.location.AndroidGeocoder
import com.torvatec.connride.location.ILocationManager
import com.torvatec.connride.location.LocationResult
import com.torvatec.connride.location.NavigationGeocoder
import com.torvatec.connride.navigation.model.Address
import com.torvatec.connride.navigation.model.GeoPosition
import util.CountryCodeConverter
import java.util.Locale

class LocationRepository(
    private val locationManager: ILocationManager,
    private val navigationGeocoder: NavigationGeocoder,
    private val androidGeocoder: AndroidGeocoder
) : ILocationRepository {

    /**
     * Doubles as the update callback, so removeUpdates gets the same reference that requestUpdates
     * registered, and updates stop once the last observer leaves.
     */
    private class LocationUpdatesLiveData(
        private val locationManager: ILocationManager,
        private val provider: ILocationRepository.Provider,
        private val interval: Long, private val minDistance: Float
    ) : MutableLiveData<LocationResult>(), (LocationResult) -> Unit {

        override fun invoke(position: LocationResult) {
            postPosition(position)
        }

        override fun onActive() {
            locationManager.requestUpdates(provider.toManagerProvider(), interval, minDistance, this)
        }

        override fun onInactive() {
            locationManager.removeUpdates(this)
        }

        fun postPosition(position: LocationResult) {
            postValue(position)
        }
    }

    /**
     * Returns an empty LiveData at once; the fix appears only when the manager's single-update
     * callback fires, and postValue lets that callback run on any thread.
     */
    override fun getCurrentLocation(provider: ILocationRepository.Provider): LiveData<LocationResult> {
        val liveData = LiveDataFactory.newMutableLiveData<LocationResult>()
        locationManager.requestSingleUpdate(provider.toManagerProvider()) { position ->
            liveData.postValue(position)
        }
        return liveData
    }

    override fun observeLocation(
        provider: ILocationRepository.Provider,
        interval: Long,
        minDistance: Float
    ): LiveData<LocationResult> {
        // No updates are requested here; subscription starts in onActive when the first observer
        // attaches.
        return LocationUpdatesLiveData(locationManager, provider, interval, minDistance)
    }

    override fun search(latitude: Double, longitude: Double): LiveData<Address> {
        val liveData = LiveDataFactory.newMutableLiveData<Address>()
        // Only a non-null address that has address information is used directly; anything else
        // triggers the Android geocoder fallback.
        navigationGeocoder.search(latitude, longitude) { address ->
            if (address != null && address.hasAddressInformation()) {
                liveData.postValue(address)
            } else {
                androidGeocoder.search(latitude, longitude) { addressFromInterpreter ->
                    val finalAddress = addressFromInterpreter ?: Address(GeoPosition(latitude, longitude))
                    liveData.postValue(finalAddress)
                }
            }
        }
        return liveData
    }

    /**
     * Tries to resolve the country code for the given [position].
     * Returns `null` when none could be found.
     *
     * @param position The position to resolve the country code for.
     * @param returnIso3 If true, a 2 letter country code is turned into its 3 letter form. Otherwise, a 3 letter
     * code is passed through the [CountryCodeConverter].
     * @return The country code for the given position or null when not found.
     */
    suspend fun getCountryCodeForPosition(position: GeoPosition, returnIso3: Boolean): String? {
        // Invalid or zero coordinates skip the lookup and return null without calling search.
        if (!position.isValid() || position.isZeroCoordinate())
            return null

        val countryCodeLiveData = search(position.latitude, position.longitude)
        // Suspends until search posts its first address.
        val address = countryCodeLiveData.awaitNextValue()
        var countryCode = address?.countryCode
        // For example, "DE" with returnIso3 true becomes "DEU" via Locale; a two-letter code with
        // returnIso3 false, a three-letter code with true, or any other length is returned
        // unchanged.
        if (countryCode != null && countryCode.length == 2 && returnIso3) {
            countryCode = Locale("", countryCode).isO3Country
        } else {
            if (countryCode != null && countryCode.length == 3 && !returnIso3) {
                countryCode = CountryCodeConverter.getInstance().convertToIso2(countryCode)
            }
        }
        return countryCode
    }
}
