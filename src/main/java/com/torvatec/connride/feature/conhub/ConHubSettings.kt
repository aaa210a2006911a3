package com.torvatec.connride.feature.conhub

import android.content.Context
import android.content.SharedPreferences
import conhub.LinToBleHandler
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * An immutable snapshot of ConHub flags; no field changes after construction.
 */
class ConHubSettings(
    /** If the cradle is enabled in the ConHub.*/
    val cradle: Boolean,
    /** If the HUD is enabled in the ConHub.*/
    val hud: Boolean,
    /** If the Jacket is enabled in the ConHub.*/
    val jacket: Boolean,
    /** If the ConHub has paired devices. */
    val hasPairedDevices: Boolean
) {
    /** The rider's LIN-to-BLE switch and guide, kept in the SharedPreferences "conhub". */
    companion object : KoinComponent {

        private val prefs: SharedPreferences by lazy { get<Context>().getSharedPreferences("conhub", Context.MODE_PRIVATE) }

        fun isLinToBleEnabled(): Boolean = prefs.getBoolean(KEY_LIN_TO_BLE_ENABLED, false)

        fun setLinToBleEnabled(enabled: Boolean) = prefs.edit().putBoolean(KEY_LIN_TO_BLE_ENABLED, enabled).apply()

        /** Whether the rider has gone through the LIN-to-BLE adapter's connection guide. */
        fun setLinToBleGuidelineCompleted(completed: Boolean) =
            prefs.edit().putBoolean(KEY_LIN_TO_BLE_GUIDELINE_COMPLETED, completed).apply()

        /** Switching LIN-to-BLE on makes its relay active. */
        fun onLinToBleEnabled() = get<LinToBleHandler>().setActive(true)

        private const val KEY_LIN_TO_BLE_ENABLED = "lin_to_ble_enabled"
        private const val KEY_LIN_TO_BLE_GUIDELINE_COMPLETED = "lin_to_ble_guideline_completed"
    }
}
