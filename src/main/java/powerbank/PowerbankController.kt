package powerbank

import com.torvatec.connride.feature.jacket.model.ble.JacketBleConnectionHolder
import com.torvatec.connride.feature.jacket.model.ble.communication.JacketStatusData

/**
 * The jacket's power side: has the jacket apply one of its favourite settings (a
 * FavouriteSettings ordinal), the command's other fields left unchanged.
 */
@OptIn(ExperimentalUnsignedTypes::class)
object PowerbankController {

    fun applyFavouriteSetting(favouriteOrdinal: Int) {
        JacketBleConnectionHolder.currentModel()?.sendCommand(JacketStatusData(applyFavourite = favouriteOrdinal.toUByte()))
    }
}
