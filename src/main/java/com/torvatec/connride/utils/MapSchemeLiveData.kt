/*
 * Merges three inputs into the map scheme to show: the user's setting, a day or night scheme
 * computed from the current position, and the repository's in-tunnel flag. While observed, the
 * computed scheme is refreshed every 60 seconds on the main thread, and each input change
 * recomputes the merged value through updateScheme.
 */
package com.torvatec.connride.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.view.MapFragment.MapScheme
import com.torvatec.connride.navigation.view.MapFragment.MapScheme.MAP_SCHEME_DAY
import com.torvatec.connride.navigation.view.MapFragment.MapScheme.MAP_SCHEME_DEFAULT
import com.torvatec.connride.navigation.view.MapFragment.MapScheme.MAP_SCHEME_NIGHT
import java.util.Calendar

class MapSchemeLiveData(private val settingsLiveData: LiveData<MapScheme>,
                        private val locationInfoRepository: LocationInfoRepository
) : MediatorLiveData<MapScheme>() {
    private val handler = Handler(Looper.getMainLooper())
    private val schemeData = MutableLiveData(MAP_SCHEME_DEFAULT)
    private val nightModeLiveData: LiveData<Boolean> = locationInfoRepository.inTunnelLiveData

    /**
     * Reading this property has side effects: it recomputes schemeData and posts refreshScheme,
     * which reads it again. The result is a loop that reschedules itself every 60000 ms until
     * onInactive removes the callbacks.
     */
    private val scheduleUpdate: Unit
        get() {
            schemeData.value = computeScheme(locationInfoRepository.positionLiveData.value)
            handler.postDelayed({ refreshScheme() }, 60000L)
        }

    private fun refreshScheme() =
        scheduleUpdate

    private fun updateScheme(settingsScheme: MapScheme?, schemeData: MapScheme?, nightModeLiveData: Boolean?) {
        var scheme = settingsScheme
        // Only the DEFAULT setting is resolved automatically; an explicit setting such as DAY is
        // kept even inside a tunnel. With DEFAULT, being in a tunnel gives NIGHT; otherwise the
        // computed day or night scheme is used.
        if (scheme == MAP_SCHEME_DEFAULT) {
            scheme = when {
                nightModeLiveData == true -> MAP_SCHEME_NIGHT
                else -> schemeData
            }
        }

        // The computed scheme is null without a usable position; in that case, as with a null
        // setting, the value falls back to DEFAULT.
        value = scheme ?: MAP_SCHEME_DEFAULT
    }

    private fun onSettingsChanged(scheme: MapScheme?) {
        updateScheme(scheme, schemeData.value, nightModeLiveData.value)
    }

    private fun onSchemeChanged(scheme: MapScheme?) {
        updateScheme(settingsLiveData.value, scheme, nightModeLiveData.value)
    }

    private fun onNightModeChanged(nightMode: Boolean?) {
        updateScheme(settingsLiveData.value, schemeData.value, nightMode)
    }

    @Suppress("ComplexCondition")
    private fun computeScheme(position: GeoPosition?): MapScheme? {
        if (position != null &&
            !position.isZeroCoordinate &&
            position.isValid) {
            // DayNightUtil decides DAY or NIGHT from the current time at this latitude and
            // longitude.
            val dayNight = DayNightUtil.getDayNight(Calendar.getInstance(),
                position.latitude,
                position.longitude
            )
            return when (dayNight) {
                DayNightUtil.DayNight.DAY -> MAP_SCHEME_DAY
                DayNightUtil.DayNight.NIGHT -> MAP_SCHEME_NIGHT
            }
        }

        /* we found no proper position so we have no map scheme */
        return null
    }

    /**
     * Each source forwards its new value together with the latest values of the other two, so any
     * change produces a full recomputation.
     */
    init {
        addSource(settingsLiveData) { scheme -> onSettingsChanged(scheme) }
        addSource(schemeData) { scheme -> onSchemeChanged(scheme) }
        addSource(nightModeLiveData) { nightMode -> onNightModeChanged(nightMode) }
    }

    override fun onActive() {
        super.onActive()
        // Starts the refresh loop as soon as an observer appears, so the scheme is current right
        // away.
        scheduleUpdate
    }

    override fun onInactive() {
        super.onInactive()
        // Removes every pending refresh, which stops the 60-second loop until the next onActive.
        handler.removeCallbacksAndMessages(null)
    }
}
