package com.torvatec.connride.feature.k06

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import appmode.AppModeHolder
import com.torvatec.connride.R
import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.feature.cradle.bikedata.CradleFrameHandler
import com.torvatec.connride.lin.serial.LinSource
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.resetApp
import com.torvatec.connride.setUpStart
import com.torvatec.connride.ui.tabfragment.TabContainerFragment
import com.torvatec.connride.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/**
 * k06's developer settings page, as K06Feature gives it (no menu of the app opens it): the cradle's bike data shows
 * in its rows, and a mode button sets the app's mode, through the active bike where there is one.
 */
@RunWith(RobolectricTestRunner::class)
class K06DeveloperSettingsTest {

    @After
    fun stop() {
        AppModeHolder.instance.setMode(AppMode.UNRESTRICTED)
        resetApp()
    }

    @Test
    fun thePageShowsTheCradlesReadingsAndItsButtonSetsTheAppMode() {
        setUpStart()
        val feature = K06Feature().apply { onCreate() }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(host)
        val tab = TabContainerFragment().apply { setRootChild(feature.newSettingsFragment()!!) }
        activity.supportFragmentManager.beginTransaction().add(host.id, tab).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val page = tab.currentChild!!.requireView()
        fun shown(row: Int) = page.findViewById<View>(row)!!.findViewById<TextView>(R.id.k06_info_value)!!.text.toString()
        assertEquals("UNRESTRICTED", shown(R.id.k06_app_mode))

        // the cradle's LIN frames (BLE: message id, eight bytes): range 250 km, mileage 12345 km, then 100 km/h,
        // 12.6 V, the yellow warning light blinking and the red one on
        for (frame in listOf(
            listOf(0x01, 0, 0, 0, 0xA0, 0x0F, 0, 0, 0x04),
            listOf(0x0A, 0x39, 0x30, 0, 0, 0, 0, 0, 0x01),
            listOf(0x07, 0, 0x00, 0x32, 0x7E, 0x09, 0, 0, 0x1E))) {
            CradleFrameHandler.splitFrames(frame.map { it.toByte() }.toByteArray(), LinSource.BLE)
        }
        waitFor("the readings") { shown(R.id.k06_battery_voltage) == "12.6" }
        assertEquals("250", shown(R.id.k06_range_km))
        assertEquals("12345000", shown(R.id.k06_mileage))
        assertEquals((100 / 3.6).toFloat().toString(), shown(R.id.k06_speed))
        assertEquals("blinking", shown(R.id.k06_secondary_warning))
        assertEquals("on", shown(R.id.k06_primary_warning))

        // no bike is active: the restricted mode goes to the app as it is
        // (after a garbage collection: the page goes on showing what changes while it is shown)
        repeat(3) { System.gc(); Thread.sleep(100) }
        page.findViewById<View>(R.id.k06_mode_restricted)!!.performClick()
        waitFor("the restricted mode") { AppModeHolder.instance.currentMode() == AppMode.RESTRICTED }
        waitFor("the mode shown") { shown(R.id.k06_app_mode) == "RESTRICTED" }

        // with an active bike, the mode is stored on the bike and goes to the app from there
        val bikes = KoinJavaComponent.get(BikeRepository2::class.java)
        lateinit var bike: Bike
        thread { bike = bikes.insertBike(Bike(name = "R 1300 GS")) }.join()
        waitFor("the active bike") { shown(R.id.k06_active_bike) == "R 1300 GS" }
        page.findViewById<View>(R.id.k06_mode_accessory)!!.performClick()
        waitFor("the accessory mode") { AppModeHolder.instance.currentMode() == AppMode.ACCESSORY }
        var stored: Bike? = null
        thread { stored = bikes.getBikeById(bike.id) }.join()
        assertEquals(AppMode.ACCESSORY, AppMode.fromOrdinal(stored!!.appMode))
    }
}
