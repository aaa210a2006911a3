package notificationcenter

import com.torvatec.connride.feature.nc.BatteryGuardLevel
import com.torvatec.connride.feature.notificationcommon.NotificationInserter
import com.torvatec.connride.persistence.room.entity.Bike

/**
 * A battery-guard push, at whatever level it names, puts the bike's battery reminder into the notification centre
 * (through the inserter that the battery guard's own reminder takes); 0 when the centre is switched off.
 */
class NotificationCenterServiceImpl(private val notificationInserter: NotificationInserter) : NotificationCenterService {
    override suspend fun updateBatteryGuardNotification(bike: Bike, batteryGuardLevel: BatteryGuardLevel): Long =
        notificationInserter.insert(bike) ?: 0L
}
