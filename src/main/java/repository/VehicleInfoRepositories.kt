/*
 * Where the vehicle-info download stores what it got (implemented by the app): the bike's images,
 * its type info and the type's description.
 */
package repository

import com.torvatec.motorrad.backendcommunication.models.vehicleinfo.BikeImage
import com.torvatec.motorrad.backendcommunication.models.vehicleinfo.VehicleInfo

interface BikeImageRepository {
    /** Drops the bike's images of colours other than [colors]; gives how many went. */
    suspend fun deleteImages(bikeId: Long, colors: List<String>): Int
    suspend fun getImage(bikeId: Long, type: String, color: String): BikeImage?
    suspend fun saveImage(image: BikeImage)
}

interface BikeTypeInfoRepository {
    suspend fun getByBikeId(bikeId: Long): VehicleInfo?
    suspend fun save(info: VehicleInfo)
}

interface BikeDescriptionRepository {
    suspend fun save(info: VehicleInfo)
    fun getDefaultName(vehicleType: Int): String?
}
