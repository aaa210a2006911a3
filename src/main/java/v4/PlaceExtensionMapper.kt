package v4

import com.torvatec.motorrad.backendcommunication.models.chargingStation.POIFilterRequestValue

/**
 * The search preferences a charging-station search sends: the backend's POI filters, whether the
 * search asks for more results, and whether only stations with a free connector are kept.
 */
class PlaceExtensionMapper(
    val powerRatedOnly: Boolean = false,
    private val extendedSearch: Boolean = false,
    private val filters: List<POIFilterRequestValue>? = null,
) {
    fun isExtendedSearch(): Boolean = extendedSearch

    fun poiFilters(): MutableList<POIFilterRequestValue>? = filters?.toMutableList()
}
