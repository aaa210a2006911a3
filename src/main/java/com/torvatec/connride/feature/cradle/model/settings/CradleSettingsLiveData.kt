/*
 * Offers observable versions of three cradle settings. Each is a SharedPreferencesLiveData over
 * the same key that CradleSettings uses, seeded with that property's current value. The map scale
 * is also passed through throttleLast with 400L.
 */
package com.torvatec.connride.feature.cradle.model.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullLiveData
import com.torvatec.connride.livedata.throttleLast
import com.torvatec.connride.persistence.AppPreferences
import com.torvatec.connride.persistence.SharedPreferencesLiveData

object CradleSettingsLiveData {
    val autoZoomEnabled: NonNullLiveData<Boolean> =
        SharedPreferencesLiveData(prefs, "cradle_settings_auto_zoom_enabled", CradleSettings.isAutoZoomEnabled)

    val showMmcFocusAndConnectionWarning: NonNullLiveData<Boolean> =
        SharedPreferencesLiveData(
            prefs,
            "cradle_settings_show_mmc_focus_and_connection_warning",
            CradleSettings.isShowMmcFocusAndConnectionWarning
        )

    val mapScale: LiveData<Long> =
        SharedPreferencesLiveData(prefs, "cradle_settings_map_scale", CradleSettings.mapScale).throttleLast(400L)

    /**
     * Has no backing field, so the initializers above can call it even though it is declared after
     * them.
     */
    private val prefs: AppPreferences get() = AppPreferences.getInstance()
}
