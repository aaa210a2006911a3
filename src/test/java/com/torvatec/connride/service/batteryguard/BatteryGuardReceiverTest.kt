package com.torvatec.connride.service.batteryguard

import com.torvatec.connride.resetApp
import com.torvatec.connride.setUpStart
import com.torvatec.connride.waitFor
import android.app.Notification
import android.app.NotificationManager
import com.torvatec.connride.data.IBikeRepository
import com.torvatec.connride.persistence.room.entity.Bike
import java.util.Date
import java.util.concurrent.TimeUnit
import android.content.Intent
import android.os.Looper
import com.torvatec.connride.persistence.room.dao.BatteryReminderDao
import com.torvatec.connride.persistence.room.entity.BatteryReminder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The battery guard in the running app: a bike not connected for 90 days gets its battery reminder (the use case
 * schedules the worker, which posts the notification); "remind me later" on it puts the reminder back to new.
 */
@RunWith(RobolectricTestRunner::class)
class BatteryGuardReceiverTest {

    @After
    fun stop() = resetApp()

    @Test
    fun aBikeNotConnectedFor90DaysGetsItsBatteryReminder() {
        setUpStart()
        val app = RuntimeEnvironment.getApplication()
        val bike = runBlocking(Dispatchers.IO) {
            KoinJavaComponent.get(IBikeRepository::class.java).insertBike(Bike(name = "Winter bike", lastConnectedDate = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(91))))
        }
        val dao = KoinJavaComponent.get(BatteryReminderDao::class.java)
        waitFor("reminder triggered") { runBlocking(Dispatchers.IO) { dao.getByVehicleId(bike.id) }.singleOrNull()?.state == BatteryReminder.State.TRIGGERED }
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Winter bike has not been connected for a long time. Check its battery.", notification.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun remindMeLaterPostponesTheBikesReminder() {
        setUpStart()
        val app = RuntimeEnvironment.getApplication()
        val dao = KoinJavaComponent.get(BatteryReminderDao::class.java)
        // a bike whose reminder was shown (the running battery guard drops the reminders of bikes that don't exist)
        val bike = runBlocking(Dispatchers.IO) { KoinJavaComponent.get(IBikeRepository::class.java).insertBike(Bike(name = "Summer bike")) }
        waitFor("reminder scheduled") { runBlocking(Dispatchers.IO) { dao.getByVehicleId(bike.id) }.singleOrNull()?.state == BatteryReminder.State.SCHEDULED }
        runBlocking(Dispatchers.IO) { dao.update(dao.getByVehicleId(bike.id).single().copy(state = BatteryReminder.State.TRIGGERED, triggerTime = 0, notificationId = 3)) }

        val before = System.currentTimeMillis()
        // the notification's action reaches the receiver that the manifest registers for it
        app.sendBroadcast(Intent(BatteryGuardReceiver.Action.REMIND_ME_LATER.string).setPackage(app.packageName)
            .putExtra("extra_bike_id", bike.id).putExtra("extra_notification_id", 3))
        shadowOf(Looper.getMainLooper()).idle()

        val reminder = runBlocking(Dispatchers.IO) { dao.getByVehicleId(bike.id).single() }
        // back to new, which the running battery guard may already have scheduled again
        assertTrue(reminder.state in listOf(BatteryReminder.State.NEW, BatteryReminder.State.SCHEDULED))
        // due again after the 14-day reminder interval, well before the 90-day delay
        assertTrue(reminder.triggerTime >= before + BatteryGuardUseCase.reminderInterval)
        assertTrue(reminder.triggerTime < before + BatteryGuardUseCase.REMINDER_DELAY)
    }
}
