/*
 * Background job that, for one bike id taken from its input data, posts a "fully charged"
 * notification and then turns a one-time charging alert setting into NEVER. It reads the bike and
 * its stored info on the IO dispatcher, loads the charging record, and fails only when that record
 * is missing. The notification uses a bike image as its large icon and opens MainActivity when
 * tapped, and its id is derived from the bike id.
 */
package com.torvatec.connride.service.electric

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.torvatec.connride.AppDrawables
import com.torvatec.connride.R
import com.torvatec.connride.StringResources
import com.torvatec.connride.coroutines.AppDispatchers
import com.torvatec.connride.data.BikeChargingRepository
import com.torvatec.connride.data.IBikeRepository
import com.torvatec.connride.data.bike.BikeImageLoader
import com.torvatec.connride.persistence.room.dao.BikeTypeInfoDao
import com.torvatec.connride.persistence.room.entity.BikeCharging
import com.torvatec.connride.service.NotificationChannels
import com.torvatec.connride.ui.MainActivity
import com.torvatec.connride.utils.ImageUtil
import kotlinx.coroutines.withContext
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class BikeChargedWorker(
    private val context: Context,
    private val workerParameters: WorkerParameters,
) : CoroutineWorker(context, workerParameters), KoinComponent {

    /**
     * Koin's inject resolves these dependencies lazily, so they are looked up on first use inside
     * doWork.
     */
    private val notificationManager: NotificationManager by inject("notification")
    private val chargingRepository: BikeChargingRepository by inject()
    private val bikeRepository: IBikeRepository by inject()
    private val chargingDao: BikeTypeInfoDao by inject()

    override suspend fun doWork(): Result {
        // If the key is missing, bikeId is -1, and that value is passed to every lookup below.
        val bikeId = workerParameters.inputData.getLong("parameter_bike_id", -1)

        val bike = withContext(AppDispatchers.IO) { bikeRepository.getBikeById(bikeId) }
        val bikeInfo = withContext(AppDispatchers.IO) { chargingDao.getRecordById(bikeId) }

        val bikeAndCharging = chargingRepository.getBikeAndCharging(bikeId)
        // The job returns failure before anything is posted, so a bike without a charging record
        // gets no notification and no settings change.
        if (bikeAndCharging == null) {
            return Result.failure()
        }

        // One notification id per bike
        val notificationId: Int = bikeId.toInt() + 56879

        val launchIntent = Intent.makeMainActivity(ComponentName(context, MainActivity::class.java))
        // The notification id doubles as the request code, so each bike gets its own
        // PendingIntent; for example, bike 3 uses 56882.
        val contentIntent = PendingIntent.getActivity(
            context, notificationId, launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

        // With no bike record, a default drawable is used; otherwise the bike's own color wins,
        // falling back to the first color in bikeInfo.
        val largeIcon: Bitmap? = if (bike == null) {
            ImageUtil.drawableToBitmap(applicationContext, AppDrawables.defaultBikeImage)
        } else {
            val bikeColor: String? = bike.color ?: bikeInfo?.colors?.firstOrNull()
            withContext(AppDispatchers.IO) {
                BikeImageLoader.createBitmap(context, bike, bikeColor)
            }
        }

        NotificationChannels.createChannel(
            "NotificationWorker",
            context.getString(R.string.next_service_notification_channel),
            notificationManager
        )
        // The channel id is "NotificationWorker", and the text string is formatted with "100" as
        // its argument.
        val notification: Notification =
            NotificationCompat.Builder(context, "NotificationWorker")
                .setAutoCancel(true)
                .setContentTitle(context.getString(StringResources.chargedNotificationTitle))
                .setContentText(context.getString(StringResources.chargedNotificationText, "100"))
                .setShowWhen(false)
                .setOngoing(false)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(AppDrawables.notificationIcon)
                .setLargeIcon(largeIcon)
                .setContentIntent(contentIntent)
                .build()

        // Reusing the same id for a bike makes a later run replace that bike's earlier
        // notification instead of adding a second one.
        notificationManager.notify(notificationId, notification)

        val bikeCharging = bikeAndCharging.bikeCharging

        // The notification has already been posted for every frequency; only ONCE is changed, by
        // storing a copy set to NEVER.
        if (bikeCharging.frequency == BikeCharging.ChargingNotificationFrequency.ONCE) {
            chargingRepository.storeBikeCharging(
                bikeCharging.copy(frequency = BikeCharging.ChargingNotificationFrequency.NEVER),
            )
        }

        return Result.success()
    }

    companion object
}
