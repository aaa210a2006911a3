package com.torvatec.connride.feature.jacket

import android.content.Context
import android.content.SharedPreferences
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * The jacket's settings kept by the app (SharedPreferences "jacket"): the last connected jacket,
 * its device id, the switch-press function, the favourite the jacket's switch is set to, the
 * jackets allowed to blink and whether BLE library logging is forwarded.
 */
object JacketSettings : KoinComponent {

    @JvmStatic
    val instance get() = this

    private val prefs: SharedPreferences by lazy { get<Context>().getSharedPreferences("jacket", Context.MODE_PRIVATE) }

    var isLoggingEnabled: Boolean
        get() = prefs.getBoolean(KEY_LOGGING, false)
        set(value) = prefs.edit().putBoolean(KEY_LOGGING, value).apply()

    fun setLastConnectedAddress(address: String?) = prefs.edit().putString(KEY_LAST_ADDRESS, address).apply()

    fun getLastConnectedAddress(): String? = prefs.getString(KEY_LAST_ADDRESS, null)

    fun setDeviceId(deviceId: String?) = prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply()

    fun getDeviceId(): String? = prefs.getString(KEY_DEVICE_ID, null)

    fun isCapacitiveSwitchEnabled(): Boolean = prefs.getBoolean(KEY_CAPACITIVE_SWITCH, true)

    fun setCapacitiveSwitchEnabled(enabled: Boolean) = prefs.edit().putBoolean(KEY_CAPACITIVE_SWITCH, enabled).apply()

    /** Ordinal of a [SwitchPressFunctionality]; an unsupported stored value falls back to the default. */
    fun getSwitchPressFunctionality(): Int = prefs.getInt(KEY_SWITCH_FUNCTIONALITY, getDefaultSwitchPressFunctionality())

    fun setSwitchPressFunctionality(ordinal: Int) = prefs.edit().putInt(KEY_SWITCH_FUNCTIONALITY, ordinal).apply()

    /** The FavouriteSettings ordinal the rider chose for the jacket's switch; null until one is chosen. */
    fun getSwitchFavourite(): Int? = if (prefs.contains(KEY_SWITCH_FAVOURITE)) prefs.getInt(KEY_SWITCH_FAVOURITE, 0) else null

    fun setSwitchFavourite(favouriteOrdinal: Int) = prefs.edit().putInt(KEY_SWITCH_FAVOURITE, favouriteOrdinal).apply()

    fun isBlinkPermitted(macAddress: String): Boolean = prefs.getBoolean(KEY_BLINK_PERMITTED + macAddress, false)

    fun setBlinkPermitted(macAddress: String, permitted: Boolean) =
        prefs.edit().putBoolean(KEY_BLINK_PERMITTED + macAddress, permitted).apply()

    fun setTutorialCompleted(completed: Boolean) = prefs.edit().putBoolean(KEY_TUTORIAL_COMPLETED, completed).apply()

    fun getDefaultSwitchPressFunctionality(): Int = SwitchPressFunctionality.NAVIGATE_HOME.ordinal

    private const val KEY_LOGGING = "logging_enabled"
    private const val KEY_LAST_ADDRESS = "last_connected_address"
    private const val KEY_DEVICE_ID = "device_id"
    private const val KEY_CAPACITIVE_SWITCH = "capacitive_switch_enabled"
    private const val KEY_SWITCH_FUNCTIONALITY = "switch_press_functionality"
    private const val KEY_TUTORIAL_COMPLETED = "tutorial_completed"
    private const val KEY_SWITCH_FAVOURITE = "switch_favourite"
    private const val KEY_BLINK_PERMITTED = "blink_permitted_"
}
