/*
 * Keeps each feature's on/off flag in SharedPreferences under the key "enabled_<name>", falling
 * back to a fixed set of features that are on by default, and mirrors each flag into one cached
 * MutableLiveData per feature.
 */
package com.torvatec.connride.feature

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.feature.FeatureId.*
import com.torvatec.connride.livedata.LiveDataFactory
import java.util.EnumMap

class SharedPrefsFeatureStore(
    private val prefs: SharedPreferences
) : FeatureStore {

    private fun defaultEnabled(id: FeatureId) =
        when (id) {
            MONA, DIRC, VEHICLE_INFO, NC, CONHUB, CRADLE, CRN_ONBOARD_COMPUTER, CRN_WEATHER,
            CRN_NAVIGATOR, CRN_RIDES -> true
            else -> false
        }

    override fun isEnabled(feature: FeatureId): Boolean {
        return prefs.getBoolean("enabled_${feature.name}", defaultEnabled(feature))
    }

    override fun setEnabled(feature: FeatureId, enabled: Boolean) {
        prefs.edit().putBoolean("enabled_${feature.name}", enabled).apply()
        // Updates the cached LiveData, creating it first if it is absent; MutableLiveData.value
        // must be set on the main thread.
        observeFeature(feature).value = enabled
    }

    private val liveDataByFeature = EnumMap<FeatureId, MutableLiveData<Boolean>>(FeatureId::class.java)

    override fun observeFeature(feature: FeatureId): MutableLiveData<Boolean> {
        // Created lazily from the stored flag on first request and then reused, so later changes
        // reach observers only through setEnabled.
        return liveDataByFeature.getOrPut(feature) {
            LiveDataFactory.newMutableLiveDataWithValue(isEnabled(feature))
        }
    }
}
