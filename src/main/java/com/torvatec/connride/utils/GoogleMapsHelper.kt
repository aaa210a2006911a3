/*
 * Turns Google Maps links found in shared text into Place objects with coordinates.
 * findGoogleMapsUri picks a candidate link. resolveGoogleMapsUri then tries three sources in
 * order: coordinates embedded in the link, a place id looked up through the Places details web
 * service, and a short link's redirect target, which is resolved again recursively. Both
 * parsePlaceResponse and parseLatLon build Places tagged with an external location source.
 * Resolution blocks on network calls, and its outcome arrives only through the completion
 * callback, which receives null on any failure.
 */
package com.torvatec.connride.utils

import android.net.Uri
import android.os.Looper
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.persistence.room.entity.Place
import com.google.gson.Gson
import java.io.IOException
import java.util.logging.Logger
import java.util.regex.Pattern
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

object GoogleMapsHelper {

    private val logger = Logger.getLogger(GoogleMapsHelper::class.java.simpleName)

    /**
     * Hosts are matched as substrings of the whole URI string, which is why "goo.gl/maps" can
     * include a path segment.
     */
    private val shortLinkHosts = setOf(
        "goo.gl/maps",
        "maps.app.goo.gl"
    )

    private val googleMapsHosts = mutableSetOf(
        "maps.google.com"
    ).apply {
        addAll(shortLinkHosts)
    }

    private fun extractCid(uri: Uri): String? =
        uri.getQueryParameter("cid")

    private fun extractHexPlaceId(uri: Uri): String? {
        // Matches a "!1s" data segment holding two hex numbers joined by a colon; for
        // "...!1s0x47ba:0xc5d7..." group 1 is "0x47ba:0xc5d7".
        val matcher = Pattern.compile(".*!1s((0x(\\p{XDigit}+)):(0x(\\p{XDigit}+))).*").matcher(uri.toString())
        return if (matcher.matches()) {
            matcher.group(1)
        } else {
            null
        }
    }

    private fun extractFtid(uri: Uri): String? =
        uri.getQueryParameter("ftid")

    private fun parsePlaceFromPath(uri: Uri): Place? {
        // Matches only when the "lat,lon" pair fills a whole path segment after "/place/" and is
        // followed by another slash.
        val matcher = Pattern.compile(".*/place/((-?\\d+(\\.\\d+)?),(-?\\d+(\\.\\d+)?))/.*").matcher(uri.toString())
        if (matcher.matches() && matcher.groupCount() >= 1) {
            matcher.group(1)?.let { return parseLatLon(it) }
        }
        return null
    }

    private fun parsePlaceFromQuery(uri: Uri): Place? =
        uri.getQueryParameter("q")?.let { parseLatLon(it) }

    private fun isShortLink(uri:Uri): Boolean =
        shortLinkHosts.any { uri.toString().contains(it) }

    /**
     * Converts a "0x"-prefixed hex number to a decimal number; other input is returned unchanged.
     */
    private fun hexToDecimal(input: String): String {
        return when {
            input.startsWith("0x") -> {
                try {
                    // toULong covers the full unsigned 64-bit range, so "0xff" gives "255". More
                    // than 16 hex digits or any non-hex character falls back to the raw input.
                    input.substring(2).toULong(16).toString()
                } catch (e: NumberFormatException) {
                    input
                }
            }
            else -> input
        }
    }

    fun findGoogleMapsUri(text: String?): Uri? {
        // Lines are tested in order, and the first one whose text contains any known host wins, so
        // later links are ignored.
        text?.split("\n")?.map { it.trim() }?.forEach {
            Uri.parse(it)?.let {
                if (googleMapsHosts.any { hostParts ->
                        it.toString().contains(hostParts) }) {
                    return it
                }
            }
        }
        return null
    }

    fun parsePlaceResponse(map: Map<String, Any?>): Place? {
        val errorMessage = map["error_message"] as? String
        val result = map["result"] as? Map<*,*>
        val formattedAddress = result?.get("formatted_address") as? String
        val geometry = result?.get("geometry") as? Map<*,*>
        val location = geometry?.get("location") as? Map<*,*>
        val name = result?.get("name") as? String
        val latitude = location?.get("lat") as? Number
        val longitude = location?.get("lng") as? Number

        if (latitude != null && longitude != null) {
            // Don't use the name if it is empty or already part of the formatted address
            val finalName = if (name.isNullOrEmpty() || formattedAddress?.contains(name) == true) null else name
            return Place(
                title = finalName,
                address = formattedAddress,
                latitude = latitude.toDouble(),
                longitude = longitude.toDouble()
            ).apply {
                locationSource = AnalyticsContext.LocationSource.EXTERNAL
            }
        } else if (errorMessage != null) {
            logger.warning("Error while resolving place: $errorMessage")
        }
        return null
    }

    fun parseLatLon(latLon: String): Place? {
        // The whole string must be "lat,lon" with no spaces. Group 1 is the latitude and group 3
        // the longitude, because groups 2 and 4 hold the fractional parts. Ranges are not checked,
        // so "200,500" still yields a Place.
        val matcher = Pattern.compile("(-?\\d+(\\.\\d+)?),(-?\\d+(\\.\\d+)?)").matcher(latLon)
        if (matcher.matches() && matcher.groupCount() >= 3) {
            val latitude = matcher.group(1)?.toDoubleOrNull()
            val longitude = matcher.group(3)?.toDoubleOrNull()

            if (latitude != null && longitude != null) {
                return Place(
                    latitude = latitude,
                    longitude = longitude
                ).apply {
                    locationSource = AnalyticsContext.LocationSource.EXTERNAL
                }
            }
        }
        return null
    }


    /**
     * The q query parameter takes precedence over coordinates in the path.
     */
    fun parsePlace(uri: Uri): Place? =
        parsePlaceFromQuery(uri) ?: parsePlaceFromPath(uri)

    /**
     * Prefers the part after the colon in ftid, then cid, then the second hex number of the !1s
     * segment, each converted through hexToDecimal; for example, ftid "0x1:0xff" yields "255".
     */
    fun extractPlacesId(uri: Uri): String? {
        val ftidUsed = extractFtid(uri).let {
            if (it != null && it.contains(":")) it.substring(it.indexOf(":") + 1) else null
        }
        return if (ftidUsed != null) {
            hexToDecimal(ftidUsed)
        } else {
            // A cid without the "0x" prefix is returned unchanged.
            extractCid(uri)?.let { hexToDecimal(it) } ?: extractHexPlaceId(uri).let {
                // Check if it's a hex formatted place id aka 2 separate hex Strings separated by a ':'
                // like 0x47bae467119e2509:0xc5d71cd420b6a9c7
                if (it != null && it.contains(":")) {
                    hexToDecimal(it.substring(it.indexOf(":") + 1))
                } else {
                    null
                }
            }
        }
    }

    fun resolveGoogleMapsUri(uri: Uri, completion: (Place?) -> Unit) {
        // Make sure the GoogleMapsHelper code runs on a background thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            GlobalScope.launch { resolveGoogleMapsUri(uri, completion) }
            return
        }

        val client = OkHttpClient().newBuilder().apply {
            followRedirects(true)
            followSslRedirects(true)
        }.build()

        val placesId = extractPlacesId(uri)
        // This is a var because the place id branch replaces it with the web service result.
        var place = parsePlace(uri)

        logger.fine("resolveGoogleMapsUri, uri=$uri, placesId=$placesId, place=$place")

        try {
            when {
                // Coordinates already in the link avoid any network call.
                place != null -> completion(place)
                placesId != null -> {
                    val url = "https://maps.googleapis.com/maps/api/place/details/json?cid=$placesId&key="
                    logger.fine(" -> resolving place: $url")
                    val request = Request.Builder().url(url).build()

                    // use closes the response, and a missing body leaves place null.
                    client.newCall(request).execute().use { response ->
                        response.body?.charStream()?.let {
                            // Gson parses the JSON into a map, and its keys are cast to String to
                            // fit parsePlaceResponse.
                            place = parsePlaceResponse(Gson().fromJson(it, Map::class.java).mapKeys { entry -> entry.key as String })
                        }
                    }

                    logger.fine(" -> " + place)
                    completion(place)
                }
                isShortLink(uri) -> {
                    val request = Request.Builder().apply {
                        url(uri.toString())
                        // A HEAD request fetches only headers. Because redirects are followed,
                        // response.request.url is the final URL after all hops.
                        head()
                    }.build()
                    val response = client.newCall(request).execute()
                    response.close()
                    logger.fine("$uri -> $response")
                    val target = Uri.parse(response.request.url.toString()) ?: uri
                    when {
                        // Recursion happens only when the final URL differs and is no longer a
                        // short link. A chain ending on another short link falls through to the
                        // Location header or to null.
                        target != uri && !isShortLink(target) -> resolveGoogleMapsUri(target, completion)
                        // Covers the case where redirect following stopped on a redirect response
                        // that still carries a Location header.
                        response.isRedirect && response.header("location") != null ->
                            Uri.parse(response.header("location"))?.let { resolveGoogleMapsUri(it, completion) }
                                ?: completion(null)
                        else -> completion(null)
                    }
                }
                else -> {
                    logger.warning("Unable to handle $uri")
                    completion(null)
                }
            }
        } catch (e: IOException) {
            // Network failures in any branch end in completion(null) rather than propagating.
            completion(null)
        }
    }
}
