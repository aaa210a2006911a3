/*
 * Runs the charging screen under Robolectric for a bike whose charging is stored to end two and a
 * half hours from now. It then checks the shown end time, the remaining time and the notification
 * state as the notify rows are pressed. Data is seeded through Koin-provided repositories inside
 * TabScreens.io before the activity is built. Each later check polls with waitFor, and the After
 * hook closes TabScreens once the test ends.
 */
package com.torvatec.connride.ui.electric

import android.Manifest
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.torvatec.connride.R
import com.torvatec.connride.data.BikeChargingRepository
import com.torvatec.connride.data.IBikeRepository
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.BikeCharging
import com.torvatec.connride.persistence.room.entity.BikeCharging.ChargingNotificationFrequency
import com.torvatec.connride.setUpStart
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.utils.CoordinateFormatter
import com.torvatec.connride.waitFor
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The manifest's charging screen, started in the running application for a bike that is charging. */
@RunWith(RobolectricTestRunner::class)
class BikeRangeCalculationActivityTest {

    @After
    fun stop() = TabScreens.close()

    @Test
    fun showsTheEndOfChargingAndStoresTheRowsPressed() {
        setUpStart()
        val app = RuntimeEnvironment.getApplication()
        // The permission is granted before the activity is built, so the screen starts with it
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val charging = KoinJavaComponent.get(BikeChargingRepository::class.java)
        val bike = TabScreens.io { KoinJavaComponent.get(IBikeRepository::class.java).insertBike(Bike(name = "E tourer", vehicleType = 1)) }
        // 2 × 3,600,000 + 30 × 60,000 = 9,000,000 ms, so the remaining time should read as two
        // hours and some minutes.
        val end = Date(System.currentTimeMillis() + 2 * 3_600_000L + 30 * 60_000L)
        TabScreens.io { charging.storeBikeCharging(BikeCharging(bike.id, estimatedChargingEndTime = end)) }
        // Reads the row afresh on each call, so every poll sees what the last click stored.
        fun stored() = TabScreens.io { charging.getBikeAndCharging(bike.id) }!!.bikeCharging.frequency

        val activity = Robolectric.buildActivity(
            BikeRangeCalculationActivity::class.java, BikeRangeCalculationActivity.createIntent(app, bike.id)
        ).setup().get()
        val endText = activity.requireViewById<TextView>(R.id.estimatedEndTimeText)
        // The expected text comes from the same formatter and context, not a fixed string.
        waitFor("the end of charging") { endText.text.toString() == CoordinateFormatter.formatTime(end, activity) }
        assertTrue(activity.requireViewById<TextView>(R.id.remainingTimeText).text.startsWith("2 h "))
        val state = activity.requireViewById<TextView>(R.id.notificationStateText)
        assertEquals(app.getString(R.string.bike_charging_notifications_off), state.text.toString())

        activity.requireViewById<View>(R.id.notifyOnce).performClick()
        // settle(1) on each poll lets pending work run before the stored frequency is read again.
        waitFor("once stored") { TabScreens.settle(1); stored() == ChargingNotificationFrequency.ONCE }
        assertEquals(app.getString(R.string.bike_charging_notifications_once), state.text.toString())

        activity.requireViewById<View>(R.id.notifyAlways).performClick()
        waitFor("always stored") { TabScreens.settle(1); stored() == ChargingNotificationFrequency.ALWAYS }
        assertEquals(app.getString(R.string.bike_charging_notifications_always), state.text.toString())
        // With ALWAYS chosen, the ONCE row's switch is expected to stay checked but disabled.
        val onceSwitch = activity.requireViewById<View>(R.id.notifyOnce).requireViewById<CompoundButton>(R.id.settingsItemSwitch)
        assertTrue(onceSwitch.isChecked)
        assertFalse(onceSwitch.isEnabled)
    }
}
