/*
 * Recognises view and send intents and turns a location in them into a Place for the caller.
 * resolveUri accepts a geo: view URI only when GeocodingHelper can parse it, or else a Google Maps
 * URI found in the text of a send intent; getUriFromIntent instead takes the intent data or the
 * first clip item. importLocation starts a background thread, waits through waitForNavigation
 * until NavigationManager is initialized and resumed, then either parses the geo URI directly or
 * resolves the Maps URI with a callback. Every outcome, including an init failure, is posted to
 * the main thread and handed to the callback only while the lifecycle owner is resumed.
 */
package com.torvatec.connride.ui.trackimport

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.torvatec.connride.navigation.Error
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.Guiding
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.utils.GeocodingHelper
import com.torvatec.connride.utils.GoogleMapsHelper
import java.util.Locale
import java.util.logging.Logger
import kotlin.concurrent.thread

object ImportTripsAndLocationsTask {

    private val log = Logger.getLogger("ImportTripsTask")

    @JvmStatic
    fun hasLocationUri(intent: Intent?): Boolean {
        if (intent == null) return false
        return null != resolveUri(intent)
    }

    @JvmStatic
    fun isImportableIntent(intent: Intent?): Boolean {
        if (intent == null) return false
        // Only view and send actions qualify, and the URI check that follows does not look at the
        // scheme, unlike hasLocationUri.
        if (intent.action != Intent.ACTION_VIEW && intent.action != Intent.ACTION_SEND) return false
        return null != getUriFromIntent(intent)
    }

    private fun resolveUri(intent: Intent): Uri? {
        val uri = intent.data
        val extras = intent.extras

        // For view intents only a geo: URI that parses to a place counts, and any other scheme
        // falls through to null.
        if (intent.action == Intent.ACTION_VIEW && uri != null) {
            if (uri.scheme == "geo") {
                if (GeocodingHelper.parseGeoPlace(uri.toString()) != null) return uri
            }
        } else if (intent.action == Intent.ACTION_SEND) {
            if (extras != null) {
                val extraText = extras.getString(Intent.EXTRA_TEXT)
                // For send intents the result rests only on finding a Maps URI in the shared text,
                // which may itself be missing.
                return GoogleMapsHelper.findGoogleMapsUri(extraText)
            }
        }
        return null
    }

    @JvmStatic
    fun getUriFromIntent(intent: Intent?): Uri? {
        if (intent == null) return null
        var uri = intent.data
        if (uri == null) {
            val clipData = intent.clipData
            // Falls back to the first clip item when the data field is empty, and any further clip
            // items are ignored.
            if (clipData != null && clipData.itemCount > 0) {
                val item = clipData.getItemAt(0)
                uri = item.uri
            }
        }
        return uri
    }

    @JvmStatic
    fun importLocation(lifecycleOwner: LifecycleOwner, intent: Intent, callback: (place: Place?) -> Unit) {
        thread {
            waitForNavigation { failed ->
                if (failed != null) {
                    // An init error reaches the caller as a null place, the same as an intent
                    // without a usable URI.
                    postPlace(lifecycleOwner, callback, null)
                } else {
                    val uri = resolveUri(intent)
                    if (uri != null) {
                        val place = GeocodingHelper.parseGeoPlace(uri.toString())
                        // A null parse means the URI came from the send branch, so it is resolved
                        // as a Google Maps link, and postPlace moves the result to the main thread
                        // either way.
                        if (place == null) {
                            GoogleMapsHelper.resolveGoogleMapsUri(uri) { place ->
                                postPlace(lifecycleOwner, callback, place)
                            }
                        } else {
                            postPlace(lifecycleOwner, callback, place)
                        }
                    } else {
                        postPlace(lifecycleOwner, callback, null)
                    }
                }
            }
        }
    }

    private fun postPlace(lifecycleOwner: LifecycleOwner, callback: (place: Place?) -> Unit, place: Place?) {
        mainHandler.post { deliverIfResumed(lifecycleOwner, callback, place) }
    }

    private fun deliverIfResumed(lifecycleOwner: LifecycleOwner, callback: (place: Place?) -> Unit, place: Place?) {
        // If the owner has left the resumed state by the time the post runs, the result is dropped
        // and the callback is never called.
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            callback(place)
        }
    }

    // Waits until navigation is initialized and resumed; passes the init error, if any
    private fun waitForNavigation(callback: (error: Error?) -> Unit) {
        // Each listener removes itself before re-entering this function, so it fires at most once;
        // initialization and then resume are checked in turn until both hold.
        if (!NavigationManager.isInitialized()) {
            NavigationManager.getInstance().addNavigationInitListener(object : NavigationManager.NavigationInitListener {
                override fun onNavigationInitializationFailed(error: Error) {
                    NavigationManager.getInstance().removeNavigationInitListener(this)
                    callback(error)
                }

                override fun onNavigationInitialized() {
                    NavigationManager.getInstance().removeNavigationInitListener(this)
                    waitForNavigation(callback)
                }
            })
        } else if (!NavigationManager.isResumed()) {
            NavigationManager.getInstance().addNavigationStateListener(object : NavigationManager.NavigationStateListener {
                override fun onLanguageChanged(language: Locale?) {}
                override fun onNavigationResumed() {
                    NavigationManager.getInstance().removeNavigationStateListener(this)
                    waitForNavigation(callback)
                }

                override fun onNavigationPaused() {}
            })
        } else {
            Guiding.getInstance().guidingState.let { callback(null) }
        }
    }

    /**
     * Main-looper handler used by postPlace, so every callback runs on the main thread whichever
     * thread produced the place.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

}
