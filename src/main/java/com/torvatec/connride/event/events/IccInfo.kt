package com.torvatec.connride.event.events

import WelviTix.ClusterType
import WelviTix.DateTime
import WelviTix.DateTimeFormats
import WelviTix.Language
import WelviTix.Locale
import WelviTix.MotorbikeData
import WelviTix.MotorbikeDataUtil
import WelviTix.Units
import WelviTix.VehicleType
import WelviTix.Version

import com.torvatec.connride.connectivity.ServiceInfo
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.feature.cradle.CradleHolder
import com.torvatec.connride.feature.navigator.Navigator
import com.torvatec.connride.persistence.AppPreferences
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.utils.extensions.toDate

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.koin.java.standalone.KoinJavaComponent

/**
 * This class contains information about the current icc connection.
 */
object IccInfo {

    /**
     * Describes the current connection state.
     */
    @JvmStatic
    var connectionStatus: ConnectionStatus = ConnectionStatus.CONNECTION_STATUS_DISCONNECTED

    @JvmStatic
    var enabled: Boolean = true

    @JvmStatic
    var serviceInfo: ServiceInfo? = null

    //region Parameters
    /**
     * The bike of the current connection. Setting it also updates the active bike,
     * falling back to the cradle's and the navigator's bike.
     */
    @JvmStatic
    var bike: Bike? = null
        set(value) {
            // A null bike falls back to the cradle's bike, then the navigator's, so the active
            // bike follows whichever source still has one.
            val bikeId = value?.id ?: CradleHolder.bikeEntity?.id ?: Navigator.getActiveNavigationEntity()?.id
            // This compares against the old field, so it must run before the assignment below.
            // Setting a bike with the same id starts no update.
            if (bikeId != null && field?.id != bikeId) {
                // The active bike is stored on the IO dispatcher, detached from the caller. The
                // setter returns before that write has finished.
                GlobalScope.launch(Dispatchers.IO) {
                    activeBikeUseCase.setActiveBike(bikeId)
                }
            }

            // This is assigned even when the id check skipped the update, so a null value still
            // clears the field.
            field = value
        }

    @JvmStatic
    val settings = SettingsInfo()

    /**
     * Only Units_Metric counts as metric. Both imperial variants give false.
     */
    @JvmStatic
    val isMetric: Boolean get() = settings.units == Units.Units_Metric
    //endregion

    // region ICC M-Data values

    // Vehicle type //
    @JvmStatic
    var vehicleType: Int?
        get() {
            return with(AppPreferences.getInstance()) {
                // This check comes first so that a type never stored reads as null, not as the
                // Unknown default.
                if (contains("last_connected_ICC_vehicle_type")) {
                    getInt("last_connected_ICC_vehicle_type", VehicleType.VehicleType_Unknown.value())
                } else {
                    null
                }
            }
        }
        set(value) = with(AppPreferences.getInstance()) {
            // Null removes the key, so the getter returns null again afterwards.
            if (value != null) {
                putInt("last_connected_ICC_vehicle_type", value)
            } else {
                remove("last_connected_ICC_vehicle_type")
            }
        }

    // ClusterType //
    @JvmStatic
    var clusterType: ClusterType?
        get() {
            return with(AppPreferences.getInstance()) {
                if (contains("last_connected_ICC_cluster_type")) {
                    // The 0 default is never used here, since the key is known to exist.
                    val savedClusterType = getInt("last_connected_ICC_cluster_type", 0)
                    ClusterType.valueOf(savedClusterType)
                } else {
                    null
                }
            }
        }
        set(value) = with(AppPreferences.getInstance()) {
            if (value != null) {
                putInt("last_connected_ICC_cluster_type", value.value())
            } else {
                remove("last_connected_ICC_cluster_type")
            }
        }


    /**
     * Connected ICC's firmware version
     */
    @JvmStatic
    var firmwareVersion: Version?
        get() {

            with(AppPreferences.getInstance()) {

                // All three parts must be stored. If only some are stored, the version reads as
                // null.
                if (contains("last_connected_ICC_firmware_version_major") &&
                        contains("last_connected_ICC_firmware_version_minor") &&
                        contains("last_connected_ICC_firmware_version_patch")) {

                    // A missing part yields Int.MAX_VALUE, which fails the Byte range check below,
                    // so the getter returns null.
                    val major = getInt("last_connected_ICC_firmware_version_major", Int.MAX_VALUE)
                    val minor = getInt("last_connected_ICC_firmware_version_minor", Int.MAX_VALUE)
                    val patch = getInt("last_connected_ICC_firmware_version_patch", Int.MAX_VALUE)

                    // Stored values outside -128..127 cannot form a Version. For example, a stored
                    // 300 makes the whole version read as null.
                    if (major in Byte.MIN_VALUE..Byte.MAX_VALUE &&
                            minor in Byte.MIN_VALUE..Byte.MAX_VALUE &&
                            patch in Byte.MIN_VALUE..Byte.MAX_VALUE) {
                        // The values were checked above, so they fit in the target Byte range
                        return Version(major.toByte(), minor.toByte(), patch.toByte())
                    }
                }
                return null
            }

        }
        set(value) = with(AppPreferences.getInstance()) {
            if (value != null) {
                // Each byte is widened to Int and keeps its sign, so the getter's range check
                // accepts the stored values again.
                putInt("last_connected_ICC_firmware_version_major", value.MajorVersion.toInt())
                putInt("last_connected_ICC_firmware_version_minor", value.MinorVersion.toInt())
                putInt("last_connected_ICC_firmware_version_patch", value.PatchVersion.toInt())
            } else {
                remove("last_connected_ICC_firmware_version_major")
                remove("last_connected_ICC_firmware_version_minor")
                remove("last_connected_ICC_firmware_version_patch")
            }
        }

    /**
     * Only updateSystemTime sets this. It is held in memory, unlike the values above that are kept
     * in AppPreferences.
     */
    private var lastSystemTime: Date? = null

    /**
     * Date and time received from the bike.
     * If none has been received yet, the current date is used instead.
     */
    @JvmStatic
    val systemTime: Date
        get() = lastSystemTime ?: Date()

    /**
     * Connected ICC's VIN
     */
    @JvmStatic
    var vin17: String?
        get() = AppPreferences.getInstance().getString("last_connected_ICC_VIN17", null)
        set(value) = with(AppPreferences.getInstance()) {
            if (value != null) {
                putString("last_connected_ICC_VIN17", value)
            } else {
                remove("last_connected_ICC_VIN17")
            }
        }

    @JvmStatic
    val isConnected: Boolean get() = (connectionStatus == ConnectionStatus.CONNECTION_STATUS_CONNECTED)
    @JvmStatic
    val isConnecting: Boolean get() = (connectionStatus == ConnectionStatus.CONNECTION_STATUS_CONNECTING)
    @JvmStatic
    val isDisconnected: Boolean get() = (connectionStatus == ConnectionStatus.CONNECTION_STATUS_DISCONNECTED)
    // endregion

    /**
     * Holds the units, language and date/time format settings.
     */
    class SettingsInfo(
            var units: Units = Units.Units_Metric,
            var language: Language = Language.Language_de_DE,
            var dateTimeFormat: DateTimeFormats = DateTimeFormats.DateTimeFormats_24h
    ) {
        // Compares by value over the same three fields that hashCode uses, so equal settings
        // always hash alike.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SettingsInfo) return false

            if (units != other.units) return false
            if (language != other.language) return false
            if (dateTimeFormat != other.dateTimeFormat) return false

            return true
        }

        override fun hashCode(): Int {
            var result = units.hashCode()
            result = 31 * result + language.hashCode()
            result = 31 * result + dateTimeFormat.hashCode()
            return result
        }

        override fun toString(): String {
            return "SettingsInfo(units=$units, language=$language, dateTimeFormat=$dateTimeFormat)"
        }
    }

    override fun toString() = "$connectionStatus"

    /**
     * The [ActiveBikeUseCase], injected lazily.
     */
    private val activeBikeUseCase: ActiveBikeUseCase by KoinJavaComponent.inject(ActiveBikeUseCase::class.java)

    /**
     * Extracts the system date and time from the received MotorbikeData.
     */
    @JvmStatic
    fun updateSystemTime(bikeData: MotorbikeData) {
        // This is null when the data carries no system time. In that case nothing changes and no
        // message is sent.
        val receivedSystemDateTime: DateTime? = MotorbikeDataUtil.getKeyValue(bikeData, MotorbikeDataUtil.MotorbikeDataKey.SYSTEM_DATETIME, null)

        val receivedSystemDate = receivedSystemDateTime?.toDate()

        // Dates compare by instant, so receiving the same time again sends no update message.
        if (receivedSystemDate != null && lastSystemTime != receivedSystemDate) {
            lastSystemTime = receivedSystemDate
            IccUpdateMessage.send(IccUpdateMessage.UpdateType.UPDATE_TYPE_TIME)
        }
    }

    @JvmStatic
    fun updateSettings(locale: Locale) {
        logger.info("updateSettingsInfo: language=${locale.language.name}, units=${locale.units.name}, dateTimeFormats=${locale.dateTimeFormats.name}")

        IccInfo.settings.apply {
            // Imperial UK units are only kept together with the en_UK language
            this.units = locale.units.let {
                // Imperial UK units are kept only with en_UK. For example, de_DE with
                // Units_Imperial_UK is stored as Units_Imperial_US.
                if (it == Units.Units_Imperial_UK && locale.language != Language.Language_en_UK) {
                    Units.Units_Imperial_US.apply {
                        logger.info("updateSettingsInfo: forcing units to $this")
                    }
                } else {
                    it
                }
            }
            this.language = locale.language
            this.dateTimeFormat = locale.dateTimeFormats
        }

        // This is sent on every call, even when the settings are unchanged.
        IccUpdateMessage.send(IccUpdateMessage.UpdateType.UPDATE_TYPE_SETTINGS)
    }
}
