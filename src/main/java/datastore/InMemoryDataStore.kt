/*
 * What the vehicle-info download keeps in memory only: the stored type infos it starts from, and,
 * when the service leaves a bike's type open, the candidate types with their images and the side
 * view fetched for each.
 */
package datastore

import com.torvatec.motorrad.backendcommunication.models.vehicleinfo.BikeImage
import com.torvatec.motorrad.backendcommunication.models.vehicleinfo.VehicleInfo

class InMemoryDataStore {
    private val vehicleInfos = mutableMapOf<Long, VehicleInfo>()
    private val tempVehicleInfos = mutableMapOf<VehicleInfo, List<BikeImage>>()
    private val sideImages = mutableMapOf<VehicleInfo, ByteArray>()

    @Synchronized
    fun store(infos: List<VehicleInfo>) {
        infos.associateByTo(vehicleInfos) { it.bikeId }
    }

    @Synchronized
    fun saveTempVehicleInfo(infos: Map<VehicleInfo, List<BikeImage>>) {
        tempVehicleInfos.putAll(infos)
    }

    @Synchronized
    fun getImages(info: VehicleInfo): List<BikeImage> = tempVehicleInfos[info].orEmpty()

    @Synchronized
    fun saveSideImage(info: VehicleInfo, image: ByteArray) {
        sideImages[info] = image
    }
}
