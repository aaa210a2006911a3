package jacket

import com.torvatec.connride.feature.jacket.JacketSettings
import com.torvatec.connride.feature.jacket.SwitchPressFunctionality
import com.torvatec.connride.feature.jacket.model.ble.JacketBleConnectionHolder
import com.torvatec.connride.feature.jacket.model.ble.JacketBleManager
import com.torvatec.connride.feature.jacket.model.ble.communication.JacketStatusData

/**
 * The jacket's single commands of its developer page: each sets one value of the jacket through
 * its link, in a command whose other fields stay 0xFF, so that the jacket leaves them unchanged.
 * The value is the ordinal of its enum (Level, FavouriteSettings, ChargingStrategy).
 *
 * It also keeps the function of the jacket's switch for the switch page: the favourite the
 * jacket's switches are set to (a FavouriteSettings ordinal, sent to the jacket) and, for a
 * favourite the jacket applies itself, the [SwitchPressFunctionality] it stands for (what the app
 * runs when the jacket reports a press, JacketSettings). Pages registered here are told of each
 * change of the jacket or of that choice.
 */
@OptIn(ExperimentalUnsignedTypes::class)
class JacketCommandService {

    fun setHeatLevel(level: Int) = send(JacketStatusData(heatLevel = level.toUByte()))

    fun setVentLevel(level: Int) = send(JacketStatusData(ventLevel = level.toUByte()))

    fun setPumpLevel(level: Int) = send(JacketStatusData(pumpLevel = level.toUByte()))

    fun setCapacitiveFavourite(favourite: Int) = send(JacketStatusData(capacitiveFavourite = favourite.toUByte()))

    fun setMechanicalFavourite(favourite: Int) = send(JacketStatusData(mechanicalFavourite = favourite.toUByte()))

    fun setChargingStrategy(strategy: Int) = send(JacketStatusData(chargingStrategy = strategy.toUByte()))

    /** Remembers that the rider has gone through the jacket's feature guide. */
    fun setTutorialCompleted(completed: Boolean) = JacketSettings.setTutorialCompleted(completed)

    fun register(listener: ToolbarItemListener) = JacketBleConnectionHolder.addListener(listener)

    fun unregister(listener: ToolbarItemListener) = JacketBleConnectionHolder.removeListener(listener)

    /** The jacket as it last reported itself; before any report only its illumination is assumed. */
    fun state(): JacketControllerState {
        val status = reportedStatus() ?: return JacketControllerState(synced = false, lightControls = true, venting = false)
        return JacketControllerState(
            synced = true,
            lightControls = status.illuminationActive != JacketBleManager.defaultCommandByte,
            venting = status.ventLevel != JacketBleManager.defaultCommandByte
        )
    }

    fun isHeatingAvailable(): Boolean =
        reportedStatus()?.let { it.heatLevel != JacketBleManager.defaultCommandByte } ?: false

    /** The favourite the rider chose for the switch, the default's before any choice. */
    fun savedFunctionality(): Int =
        JacketSettings.getSwitchFavourite()
        ?: SwitchPressFunctionality.fromOrdinal(JacketSettings.getDefaultSwitchPressFunctionality()).favoriteSettingsOrdinal

    /** The favourite the rider chose, null while none is chosen. */
    fun pendingFunctionalityOrdinal(): Int? = JacketSettings.getSwitchFavourite()

    fun setPendingFunctionality(favouriteOrdinal: Int) = JacketSettings.setSwitchFavourite(favouriteOrdinal)

    /** The function kept for a favourite that the jacket applies itself. */
    fun fallbackFunctionalityOrdinal(): Int = JacketSettings.getSwitchPressFunctionality()
        .takeUnless { SwitchPressFunctionality.isUnsupported(it) } ?: JacketSettings.getDefaultSwitchPressFunctionality()

    fun setFunctionality(ordinal: Int) = JacketSettings.setSwitchPressFunctionality(ordinal)

    /** The function the switch has now: the saved favourite's, or the kept one for a favourite the jacket applies. */
    fun activeFunctionality(): Int = savedFunctionality().let { favourite ->
        if (SwitchPressFunctionality.isFavoriteSettings(favourite)) fallbackFunctionalityOrdinal()
        else SwitchPressFunctionality.values().firstOrNull { it.favoriteSettingsOrdinal == favourite }?.ordinal
            ?: fallbackFunctionalityOrdinal()
    }

    /**
     * Sets the jacket's switches to the favourite and keeps it; a favourite that the app handles
     * (none, navigate home) is also the function the app runs on a press. The pages are told.
     */
    fun setFavoriteOrdinal(favouriteOrdinal: Int) {
        setPendingFunctionality(favouriteOrdinal)
        if (!SwitchPressFunctionality.isFavoriteSettings(favouriteOrdinal)) {
            SwitchPressFunctionality.values().firstOrNull { it.favoriteSettingsOrdinal == favouriteOrdinal }
                ?.let { setFunctionality(it.ordinal) }
        }
        sendFavourite(favouriteOrdinal)
        JacketBleConnectionHolder.notifyChanged()
    }

    fun isBlinkPermitted(macAddress: String) = JacketSettings.isBlinkPermitted(macAddress)

    fun setBlinkPermission(macAddress: String, permitted: Boolean) = JacketSettings.setBlinkPermitted(macAddress, permitted)

    /** Once the jacket has reported itself, a switch set to another favourite gets the saved one. */
    fun setSyncRequested(requested: Boolean) {
        if (requested && isSyncPending()) sendFavourite(savedFunctionality())
    }

    /** The page can be closed while the jacket's switches hold the saved favourite (or no jacket reported). */
    fun isCloseVisible(): Boolean = !isSyncPending()

    /** Closes the pages that follow the jacket controller. */
    fun onCloseRequested() = JacketBleConnectionHolder.listeners().forEach { it.navigateBack() }

    private fun isSyncPending(): Boolean {
        val status = reportedStatus() ?: return false
        val saved = savedFunctionality().toUByte()
        return status.mechanicalFavourite != saved || status.capacitiveFavourite != saved
    }

    private fun reportedStatus(): JacketStatusData? = JacketBleConnectionHolder.currentModel()?.syncAndStatus()?.second

    private fun sendFavourite(favouriteOrdinal: Int) = send(
        JacketStatusData(capacitiveFavourite = favouriteOrdinal.toUByte(), mechanicalFavourite = favouriteOrdinal.toUByte())
    )

    private fun send(command: JacketStatusData) {
        JacketBleConnectionHolder.currentModel()?.sendCommand(command)
    }
}
