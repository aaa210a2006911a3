package com.torvatec.connride.service.batteryguard

import com.torvatec.connride.resetApp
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

/** "Remind me later" on the battery guard's notification puts the bike's reminder back to new, due in 90 days. */
@RunWith(RobolectricTestRunner::class)
class BatteryGuardReceiverTest {

    @After
    fun stop() = resetApp()

    @Test
    fun remindMeLaterPostponesTheBikesReminder() {
        val app = RuntimeEnvironment.getApplication()
        val dao = KoinJavaComponent.get(BatteryReminderDao::class.java)
        runBlocking(Dispatchers.IO) { dao.insert(BatteryReminder(7, 0, 0, BatteryReminder.State.TRIGGERED, 3)) }

        val before = System.currentTimeMillis()
        // the notification's action reaches the receiver that the manifest registers for it
        app.sendBroadcast(Intent(BatteryGuardReceiver.Action.REMIND_ME_LATER.string).setPackage(app.packageName)
            .putExtra("extra_bike_id", 7L).putExtra("extra_notification_id", 3))
        shadowOf(Looper.getMainLooper()).idle()

        val reminder = runBlocking(Dispatchers.IO) { dao.getByVehicleId(7).single() }
        assertEquals(BatteryReminder.State.NEW, reminder.state)
        assertTrue(reminder.triggerTime >= before + BatteryGuardUseCase.REMINDER_DELAY)
    }
}
