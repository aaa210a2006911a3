/*
 * Converts between places, addresses and coordinates. parseGeoPlace turns geo intent strings into
 * a Place. reverseGeocode and geocodeAddress hand lookups to the navigation geocoding components
 * and report the first result through small listener interfaces. reverseGeocodeSuspend wraps
 * reverseGeocode in a coroutine through ContinuationAddressListener. Every failure path reports
 * null to the listener instead of skipping the callback, which the suspending variant depends on
 * to resume.
 */
package com.torvatec.connride.utils

import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.navigation.Error
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.Geocoding
import com.torvatec.connride.navigation.component.PoiSearchListener
import com.torvatec.connride.navigation.component.SearchResult
import com.torvatec.connride.navigation.model.Address
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.DeveloperSettings
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.logging.Logger
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object GeocodingHelper {
    private val logger = Logger.getLogger("GeocodingHelper")

    @JvmStatic
    fun parseGeoPlace(geoData: String): Place? {
        try {
            // Percent escapes are decoded first so that the patterns below see plain text; for
            // example, "Main%20Street" becomes "Main Street".
            val decodedGeo = URLDecoder.decode(geoData, "UTF-8")
            // Matches bare coordinates with an optional zoom suffix; for example,
            // "geo:48.1,11.5?z=12" yields latitude 48.1 and longitude 11.5.
            val coordinatesWithZoom = Pattern.compile("^geo:(-?\\d+?\\.?\\d*?),(-?\\d+?\\.?\\d*?)(\\?z=.+?)?$")
            val latLongMatcher = coordinatesWithZoom.matcher(decodedGeo)
            if (latLongMatcher.find()) {
                return placeFromMatcher(latLongMatcher)
            } else {
                // Matches coordinates given in the query with an optional "(label)", which is
                // dropped; for example, "geo:0,0?q=48.1,11.5(Home)" yields 48.1 and 11.5. It is
                // tried before the free-text pattern because that pattern would also match such
                // input.
                val coordinatesWithLabel = Pattern.compile("^geo:.+?,.+?\\?q=(-?\\d+?\\.?\\d*?),(-?\\d+?\\.?\\d*?)(\\(.+\\))?$")
                val latLongLabelMatcher = coordinatesWithLabel.matcher(decodedGeo)
                if (latLongLabelMatcher.find()) {
                    return placeFromMatcher(latLongLabelMatcher)
                } else {
                    // Only reached when the query is not numeric; "geo:0,0?q=Main Street" yields a
                    // Place titled "Main Street" with no coordinates.
                    val queryPattern = Pattern.compile("^geo:0,0\\?q=(.+?)$")
                    val queryMatcher = queryPattern.matcher(decodedGeo)
                    return if (queryMatcher.find()) {
                        Place(
                            title = queryMatcher.group(1)
                        )
                    } else null

                }
            }
        } catch (exception: UnsupportedEncodingException) {
            logger.warning("System. Cannot decode geo intent $geoData")
            return null
        } catch (exception: IllegalArgumentException) {
            logger.warning("Cannot decode geo intent $geoData")
            return null
        }
    }

    /**
     * Group 1 is the latitude and group 2 the longitude in both coordinate patterns; a null group
     * falls back to 0.0.
     */
    private fun placeFromMatcher(matcher: Matcher): Place {
        val latitudeGroup = matcher.group(1)
        val longitudeGroup = matcher.group(2)
        val latitude = latitudeGroup?.toDouble() ?: 0.0
        val longitude = longitudeGroup?.toDouble() ?: 0.0
        return Place(latitude = latitude, longitude = longitude)
    }

    @JvmStatic
    fun reverseGeocode(geoPosition: GeoPosition, addressListener: AddressListener) {
        // Geocoding is only read once NavigationManager reports it is initialized; otherwise the
        // else branch answers null.
        val geocoding = if (NavigationManager.isInitialized()) NavigationManager.getInstance().geocoding else null
        if (geocoding != null) {
            geocoding.reverseGeocode(geoPosition, object : PoiSearchListener {
                override fun onSearchResults(results: MutableList<SearchResult>, canceledLocation: Boolean) {
                    if (results.isNotEmpty()) {
                        // Only the first result is used; any further results are ignored.
                        val j1 = results[0]
                        val address = j1.getAddress()
                        addressListener.onAddress(address)
                    } else {
                        addressListener.onAddress(null)
                    }

                }

                override fun onAborted() {
                    logger.info("Reverse geocoding was aborted")
                    addressListener.onAddress(null)
                }

                override fun onError(error: Error) {
                    logger.warning("Reverse geocoding failed with error: $error")
                    addressListener.onAddress(null)
                }
            })

        } else {
            logger.warning("Reverse geocoding not possible, geocoding is not initialized")
            addressListener.onAddress(null)
        }
    }

    fun geocodeAddress(address: String, coordinateListener: CoordinateListener) {
        // The current position is preferred, with the last stored position as the fallback. The
        // position anchors the search and must be valid, or the listener gets null without any
        // request.
        val position = LocationInfo.getCurrentPosition()
            ?: AppSettings.getLastPosition()
        if (position != null && position.isValid) {
            Geocoding.getInstance()
                .geocode(position,
                    address,
                    DeveloperSettings.getExecutionMode(),
                    DeveloperSettings.isOutsideOfMapSearchEnabled(),
                    1,
                    AddressSearchListener(coordinateListener, address))
        } else {
            coordinateListener.onCoordinate(null)
        }
    }

    suspend fun reverseGeocodeSuspend(position: GeoPosition): GeocodedPosition {
        // A position that already carries an address is returned as is, without a lookup.
        if (position is GeocodedPosition) {
            return position
        }
        // The coroutine stays suspended until onAddress resumes it. A second onAddress call on the
        // same continuation would throw, because a continuation may be resumed only once.
        return suspendCoroutine { cont ->
            val addressListener = ContinuationAddressListener(cont, position)
            reverseGeocode(position, addressListener)
        }
    }

    /**
     * A fun interface, so Kotlin callers can pass a lambda.
     */
    fun interface CoordinateListener {
        fun onCoordinate(coordinates: GeoPosition?)
    }

    private class ContinuationAddressListener(
            private val continuation: Continuation<GeocodedPosition>,
            private val position: GeoPosition
    ) : AddressListener {

        override fun onAddress(address: Address?) {
            // The original coordinates are kept even when the lookup fails, so the result has a
            // null address rather than being missing.
            val geocodedPosition = GeocodedPosition(
                    position.latitude, position.longitude,
                    address = address?.formattedAddress
            )
            continuation.resume(geocodedPosition)
        }
    }

    private class AddressSearchListener(
            private val coordinateListener: CoordinateListener,
            private val address: String
    ) : PoiSearchListener {

        override fun onSearchResults(results: MutableList<SearchResult>, canceledLocation: Boolean) {
            if (results.isNotEmpty()) {
                // As in reverseGeocode, only the first result's location is reported.
                val searchResult = results[0]
                coordinateListener.onCoordinate(searchResult.getLocation())
            } else {
                logger.warning("nothing found for $address")
                coordinateListener.onCoordinate(null)
            }
        }

        override fun onError(errorNavig: Error) {
            logger.warning("Geocoding failed with error: $errorNavig")
            coordinateListener.onCoordinate(null)
        }

        override fun onAborted() {
            logger.info("Geocoding was aborted")
            coordinateListener.onCoordinate(null)
        }
    }

    fun interface AddressListener {
        fun onAddress(address: Address?)
    }
}
