package settings

import com.torvatec.connride.feature.cradle.model.bikeinfo.BikeInfoTile
import com.torvatec.connride.persistence.AppPreferences

/**
 * The cradle's stored list of bike info tiles, one per slot, kept by name in the app's
 * preferences. Until a list is stored, the slots hold the eight values of the bike info tiles
 * page in its order; a stored name no tile has any more reads as an empty slot. The developer page's LIN simulator
 * host is kept beside them.
 */
object BikeInfoUtils {
    private const val KEY_TILES = "cradle_bike_info_tiles"
    private const val KEY_SIMULATOR_HOST = "cradle_lin_simulator_host"

    private val defaultTiles = listOf(
        BikeInfoTile.FUEL_LEVEL, BikeInfoTile.RANGE, BikeInfoTile.AVERAGE_CONSUMPTION,
        BikeInfoTile.ENGINE_TEMPERATURE, BikeInfoTile.TOTAL_MILEAGE, BikeInfoTile.FRONT_TIRE_PRESSURE,
        BikeInfoTile.REAR_TIRE_PRESSURE, BikeInfoTile.TRIP_METER
    )

    fun get(): List<BikeInfoTile> {
        val names = AppPreferences.getInstance().getStringList(KEY_TILES, null) ?: return defaultTiles
        return names.map { name -> BikeInfoTile.values().firstOrNull { it.name == name } ?: BikeInfoTile.NONE }
    }

    fun set(tiles: List<BikeInfoTile>) {
        AppPreferences.getInstance().putStringList(KEY_TILES, tiles.map { it.name })
    }

    fun getSimulatorHost(): String = AppPreferences.getInstance().getString(KEY_SIMULATOR_HOST, "")

    fun setSimulatorHost(host: String) {
        AppPreferences.getInstance().putString(KEY_SIMULATOR_HOST, host)
    }
}
