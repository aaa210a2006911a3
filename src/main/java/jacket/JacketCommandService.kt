package jacket

import com.torvatec.connride.feature.jacket.JacketSettings
import com.torvatec.connride.feature.jacket.model.ble.JacketBleConnectionHolder
import com.torvatec.connride.feature.jacket.model.ble.communication.JacketStatusData

/**
 * The jacket's single commands of its developer page: each sets one value of the jacket through
 * its link, in a command whose other fields stay 0xFF, so that the jacket leaves them unchanged.
 * The value is the ordinal of its enum (Level, FavouriteSettings, ChargingStrategy).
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

    private fun send(command: JacketStatusData) {
        JacketBleConnectionHolder.currentModel()?.sendCommand(command)
    }
}
