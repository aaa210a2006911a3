/*
 * The com headset's settings that ConHub's headset view model keeps (written from its calls): the
 * address that a headset reports it connects to by itself, stored for that headset in the app's
 * preferences.
 */
package repository

import com.torvatec.connride.persistence.AppPreferences

class HudRepository {

    fun saveAutoConnectAddress(deviceAddress: String, autoConnectAddress: String) {
        AppPreferences.getInstance().putString(KEY_PREFIX + deviceAddress, autoConnectAddress)
    }

    private companion object {
        const val KEY_PREFIX = "COM_HEADSET_AUTO_CONNECT_ADDRESS_"
    }
}
