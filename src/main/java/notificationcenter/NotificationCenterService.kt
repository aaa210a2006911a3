package notificationcenter

import com.torvatec.connride.feature.nc.BatteryGuardLevel
import com.torvatec.connride.persistence.room.entity.Bike

/** The notification centre's entry of a bike's battery guard, which a push updates; gives the entry's id. */
interface NotificationCenterService {
    suspend fun updateBatteryGuardNotification(bike: Bike, batteryGuardLevel: BatteryGuardLevel): Long
}
