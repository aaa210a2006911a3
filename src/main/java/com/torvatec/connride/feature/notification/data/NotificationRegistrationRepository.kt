/*
 * Keeps push-notification registration state (last push token, backend client id, registered flag,
 * device-list flag) in a preferences DataStore and registers, updates or unregisters this device
 * with a backend. register builds a request from the stored token, the stored client id, a device
 * name and the user's language and country. It sends a new registration when no client id is
 * stored and an update otherwise, using DeviceApi for AccountType.CONNECTED_RIDE and
 * LegacyDeviceApi for other types. A returned client id is saved and the registered flag set, and
 * unregister reverses both. updateToken must store a token before register can succeed, because
 * register fails on an empty token.
 */
package com.torvatec.connride.feature.notification.data

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.dirc.AccountType
import com.torvatec.connride.feature.dirc.UserUseCase
import com.torvatec.connride.feature.notification.domain.RegisterDeviceUseCase
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.extensions.lazyLogger
import com.torvatec.motorrad.backendcommunication.api.NotificationDeviceApis.DeviceApi
import com.torvatec.motorrad.backendcommunication.api.NotificationDeviceApis.LegacyDeviceApi
import com.torvatec.motorrad.backendcommunication.models.devices.Device
import com.torvatec.motorrad.backendcommunication.models.devices.DeviceRegistrationRequest
import com.torvatec.motorrad.backendcommunication.models.devices.DeviceRegistrationResponse
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class NotificationRegistrationRepository(
    context: Context,
    private val preferenceDataStore: DataStore<Preferences>,
    override val coroutineContext: CoroutineContext,
    private val registerDeviceUseCase: RegisterDeviceUseCase,
    private val userUseCase: UserUseCase,
) : CoroutineScope {
    /**
     * The first locale in the configuration's list, used to titlecase the manufacturer name and as
     * the fallback language and country in register.
     */
    private val locale = context.resources.configuration.locales.get(0)

    private suspend fun setClientId(id: String) {
        preferenceDataStore.edit {
            it[clientIdKey] = id
        }
    }

    private suspend fun setLastToken(token: String) {
        preferenceDataStore.edit {
            it[lastTokenKey] = token
        }
    }

    /**
     * Removes the key, so getClientId then returns null and the next register asks for a new id.
     */
    suspend fun clearClientId() {
        preferenceDataStore.edit {
            it.remove(clientIdKey)
        }
    }

    /**
     * firstOrNull takes the current snapshot and returns null only if the data flow emits nothing.
     */
    suspend fun getClientId(): String? {
        val preferences = preferenceDataStore.data.firstOrNull()
        preferences ?: return null
        return preferences[clientIdKey]
    }

    /**
     * Uses the Bluetooth adapter name only when BLUETOOTH_CONNECT is granted. Otherwise, or when
     * that name is null, it returns manufacturer plus model with the first letter titlecased, e.g.
     * "acme" and "X1" give "Acme X1".
     */
    fun getDeviceName(): String {
        val bluetoothAdapter = if (PermissionsUtil.isPermissionStringGranted(Manifest.permission.BLUETOOTH_CONNECT)) {
            WelviTixApplication.instance.getSystemService(BluetoothManager::class.java)?.adapter
        } else {
            null
        }
        return bluetoothAdapter?.name ?: run {
            Build.MANUFACTURER
                .replaceFirstChar { if (it.isLowerCase()) it.titlecase(locale) else it.toString() }
                .plus(' ')
                .plus(Build.MODEL)
        }
    }

    /**
     * Yields "" instead of null when no token is stored, which is the value register rejects.
     */
    suspend fun getLastToken(): String {
        val preferences = preferenceDataStore.data.firstOrNull()
        preferences ?: return ""
        return preferences[lastTokenKey] ?: ""
    }

    /**
     * Always queries LegacyDeviceApi, whatever the account type. Cancellation is rethrown so
     * coroutine cancellation propagates instead of becoming a failed Result.
     */
    suspend fun getRegistrations(): Result<List<Device>> {
        return try {
            val devices = LegacyDeviceApi.getDevices()
            Result.success(devices)
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    fun getTokenFlow(): Flow<String> {
        return tokenFlow
    }

    suspend fun isListOfDevicesActive(): Boolean {
        val preferences = preferenceDataStore.data.firstOrNull()
        preferences ?: return false
        return preferences[listOfDevicesActiveKey] ?: false
    }

    suspend fun isRegistered(): Boolean {
        val preferences = preferenceDataStore.data.firstOrNull()
        preferences ?: return false
        return preferences[registeredKey] ?: false
    }

    /**
     * Any exception, including a missing token, becomes Result.failure and is logged as a warning.
     * Cancellation is rethrown.
     */
    suspend fun register(): Result<DeviceRegistrationResponse> {
        val result =
            try {
                val isWelviTixAccountType = userUseCase.getAccountType() == AccountType.CONNECTED_RIDE
                // The user's language is lowercased with Locale.ROOT and joined with the country,
                // e.g. "DE" and "AT" give "de-AT". Each part falls back to the device locale on
                // its own.
                val language = userUseCase.getLanguage()?.lowercase(Locale.ROOT) ?: locale.language
                val country = userUseCase.getCountry() ?: locale.country

                val registration = DeviceRegistrationRequest(
                    deviceName = getDeviceName(),
                    pushToken = getLastToken().ifEmpty { throw Exception("Last token is missing") },
                    clientId = getClientId(),
                    clientNotificationGroup = "CNRD_APP",
                    clientSwVersion = "5.6.3 (563009)",
                    osName = "ANDROID",
                    osVersion = Build.VERSION.RELEASE,
                    deviceModel = Build.MODEL,
                    language = "$language-$country",
                )
                logger.info("request: $registration")

                // Reads the stored client id again to choose between creating a new registration
                // and updating the existing one.
                val response =
                    if (getClientId().isNullOrEmpty()) {
                        // No client id stored yet: create a new registration
                        if (isWelviTixAccountType) {
                            DeviceApi.register(registration)
                        } else {
                            LegacyDeviceApi.register(registration)
                        }
                    } else {
                        if (isWelviTixAccountType) {
                            DeviceApi.update(registration)
                        } else {
                            LegacyDeviceApi.update(registration)
                        }
                    }

                val clientId = response.clientId
                // An empty client id still returns success, but nothing is stored and the
                // registered flag keeps its old value.
                if (clientId.isNullOrEmpty()) {
                    logger.info("NotificationRegistrationResponse return empty clientId")
                } else {
                    setClientId(clientId)
                    setRegistered(true)
                    logger.info("clientId = $clientId")
                }
                Result.success(response)
            } catch (ce: CancellationException) {
                throw ce
            } catch (e: Exception) {
                Result.failure(e)
            }

        result.exceptionOrNull()?.let {
            logger.warning("Failed to register for notifications: ${it.message}")
        }
        return result
    }

    /**
     * Emits on every preferences change and gives false while the key is unset.
     */
    val registeredFlow = preferenceDataStore.data.map {
        it[registeredKey] ?: false
    }

    /**
     * Returns the updated Preferences from edit rather than Unit.
     */
    suspend fun setListOfDevicesActive(active: Boolean) =
        preferenceDataStore.edit {
            it[listOfDevicesActiveKey] = active
        }

    /**
     * Runs the edit in the repository's own coroutine context, whatever context the caller is in.
     */
    suspend fun setRegistered(register: Boolean): Unit =
        withContext(this.coroutineContext) {
            preferenceDataStore.edit {
                it[registeredKey] = register
            }
        }

    /**
     * Local state is cleared only after the remote call returns. If the call throws, the stored
     * client id and registered flag stay as they were.
     */
    suspend fun unregister(): Result<Unit> {
        val result =
            try {
                val isWelviTixAccountType = userUseCase.getAccountType() == AccountType.CONNECTED_RIDE
                logger.info("unregistering notification")

                val clientId = getClientId() ?: ""
                if (isWelviTixAccountType) {
                    DeviceApi.unregister(clientId)
                } else {
                    LegacyDeviceApi.unregister(clientId)
                }

                clearClientId()
                setRegistered(false)

                Result.success(Unit)
            } catch (ce: CancellationException) {
                throw ce
            } catch (e: Exception) {
                Result.failure(e)
            }

        result.exceptionOrNull()?.let {
            logger.warning("Failed to unregister for notifications: ${it.message}")
        }
        return result
    }

    /**
     * Removes another listed device through DeviceApi only and leaves this device's stored state
     * untouched. A null client id gives a failed Result.
     */
    suspend fun unregisterDevice(device: Device): Result<Unit> =
        try {
            val clientId = device.clientId ?: throw Exception("Client id is null")
            DeviceApi.unregister(clientId)
            Result.success(Unit)
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            Result.failure(e)
        }

    /**
     * The token is stored before refresh is called. coroutineScope suspends until both steps and
     * any child coroutines finish.
     */
    suspend fun updateToken(token: String) {
        coroutineScope {
            setLastToken(token)
            registerDeviceUseCase.refresh()
        }
    }

    private val logger by lazyLogger("NotificationRegistrationRepository")


    /**
     * Emits "" while no token is stored, the same default getLastToken uses.
     */
    private val tokenFlow = preferenceDataStore.data.map {
        it[lastTokenKey] ?: ""
    }

    /**
     * These key names identify values already on disk, so renaming one makes earlier stored values
     * unreadable under the new key.
     */
    companion object {
        private val lastTokenKey = stringPreferencesKey("LAST_FIREBASE_NOTIFICATION_TOKEN")
        private val registeredKey = booleanPreferencesKey("FIREBASE_NOTIFICATIONS_REGISTERED")
        private val clientIdKey = stringPreferencesKey("FIREBASE_NOTIFICATIONS_CLIENT_ID")
        private val listOfDevicesActiveKey = booleanPreferencesKey("FIREBASE_NOTIFICATIONS_LIST_OF_DEVICES")
    }
}
