/*
 * What the app knows of a bike's V2B equipment: a bike has the LSC, the telematics unit that V2B
 * maps to an account, when its head unit reports an LSC mapping status.
 */
package vehicleinfo

import WelviTix.LscMappingStatus
import com.torvatec.connride.engine.icc.IccEngine
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.persistence.room.entity.Bike

class VehicleInfoUseCase {

    class VehicleInfo(private val lscMappingStatus: LscMappingStatus?) {
        fun supportsV2b() = lscMappingStatus != null
    }

    /** The connected ICC bike's info; nothing for another bike. */
    fun getVehicleInfo(bike: Bike): Result<List<VehicleInfo>> = Result.success(
        if (IccInfo.bike?.id == bike.id) listOf(VehicleInfo(IccEngine.getInstance().getLscStatus().first)) else emptyList(),
    )
}
