package com.torvatec.connride.ui.electric.chargingstation

import A4.HudDefaults
import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.ScrollView
import com.torvatec.connride.R
import com.torvatec.connride.setUpStart
import com.torvatec.connride.ui.TabScreens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The manifest's charging station filter, opened directly (nothing in the app opens it): the options the rider applies
 * are what the bike display's charging menu searches with; Back drops what was not applied.
 */
@RunWith(RobolectricTestRunner::class)
class ChargingStationFilterActivityTest {

    @After
    fun stop() = TabScreens.close()

    private fun searchFilters() = KoinJavaComponent.get(HudDefaults::class.java).filteredPreferences().poiFilters()
        ?.map { it.name to it.propertyValues }

    @Test
    fun appliedFilterIsWhatTheChargingSearchSends() {
        setUpStart()
        val activity = Robolectric.buildActivity(ChargingStationFilterActivity::class.java).setup().get()
        fun press(id: Int) = activity.requireViewById<View>(id).performClick()
        press(R.id.chargingFilterPower50)
        press(R.id.chargingFilterConnectorType2)
        press(R.id.chargingFilterFreeOfCharge)
        assertEquals(null, searchFilters())
        press(R.id.chargingFilterConfirm)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val applied = listOf("power" to listOf("50"), "connector" to listOf("TYP2"), "freeOfCharge" to listOf("YES"))
        assertEquals(applied, searchFilters())

        // Opened again, it shows the kept filter; an edit left with Back is not kept.
        val again = Robolectric.buildActivity(ChargingStationFilterActivity::class.java).setup().get()
        assertTrue(again.requireViewById<CompoundButton>(R.id.chargingFilterPower50).isChecked)
        assertTrue(again.requireViewById<CompoundButton>(R.id.chargingFilterConnectorType2).isChecked)
        assertFalse(again.requireViewById<CompoundButton>(R.id.chargingFilterConnectorType1).isChecked)
        again.requireViewById<View>(R.id.chargingFilterConnectorType1).performClick()
        again.onBackPressed()
        assertTrue(again.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).resultCode)
        assertEquals(applied, searchFilters())
    }

    @Test
    fun applyingTheFilterClosesTheScreen() {
        setUpStart()
        val activity = Robolectric.buildActivity(ChargingStationFilterActivity::class.java).setup().get()
        TabScreens.tap(activity.requireViewById(R.id.chargingFilterPower22))
        // The apply button ends the list: scrolled to it, a finger on it.
        val apply = activity.requireViewById<View>(R.id.chargingFilterConfirm)
        (apply.parent.parent as ScrollView).fullScroll(View.FOCUS_DOWN)
        TabScreens.settle()
        TabScreens.tap(apply)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
