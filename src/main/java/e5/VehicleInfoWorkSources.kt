/*
 * What DownloadVehicleInfoWork starts from (implemented by the app): the bikes brought up to date
 * first, and the type infos already stored.
 */
package e5

import com.torvatec.motorrad.backendcommunication.models.vehicleinfo.VehicleInfo

interface BikeSynchronizer {
    suspend fun synchronize()
}

interface VehicleInfoProvider {
    suspend fun fetchVehicleInfos(): List<VehicleInfo>
}
