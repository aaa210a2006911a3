/*
 * The search preferences of the bike display's charging-station menu, declared nowhere: written
 * from that menu. defaultPreferences searches with no filter; filteredPreferences sends the
 * rider's charging station filter (the one ChargingStationFilterActivity keeps in the app's
 * preferences) as the backend's POI filters, one per kind of option with the chosen options'
 * filter values. The backend's names of these filters are declared nowhere in the code; the kinds
 * are named after the option types.
 */
package A4

import com.torvatec.connride.persistence.AppPreferences
import com.torvatec.connride.ui.electric.chargingstation.ChargingStationFilter
import com.torvatec.connride.ui.electric.chargingstation.ChargingStationFilterViewModel
import com.torvatec.connride.network.chargingstationsearch.models.ChargingStationFilterParameterFreeOfCharge
import com.torvatec.connride.network.chargingstationsearch.models.ChargingStationFilterParameterPower
import com.torvatec.motorrad.backendcommunication.models.chargingStation.POIFilterRequestValue
import v4.PlaceExtensionMapper

class HudDefaults(private val preferences: AppPreferences) {

    fun defaultPreferences() = PlaceExtensionMapper()

    fun filteredPreferences(): PlaceExtensionMapper {
        val filter = ChargingStationFilterViewModel(preferences).filter.value ?: ChargingStationFilter()
        val filters = listOfNotNull(
            filter.minimumPower.takeIf { it != ChargingStationFilterParameterPower.KW_0 }?.let { POIFilterRequestValue("power", listOf(it.filterValue)) },
            filter.connectors.takeIf { it.isNotEmpty() }?.let { POIFilterRequestValue("connector", it.map { c -> c.filterValue }) },
            filter.authentications.takeIf { it.isNotEmpty() }?.let { POIFilterRequestValue("authentication", it.map { a -> a.filterValue }) },
            POIFilterRequestValue("freeOfCharge", listOf(ChargingStationFilterParameterFreeOfCharge.FREE_OF_CHARGE.filterValue)).takeIf { filter.freeOfCharge },
        )
        return PlaceExtensionMapper(filters = filters.ifEmpty { null })
    }
}
