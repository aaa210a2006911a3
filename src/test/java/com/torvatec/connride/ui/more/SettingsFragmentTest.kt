/*
 * Opens SettingsFragment as a tab screen through TabScreens and reads each unit row through the
 * CompoundButton inside it. It presses the mile and liter rows, then checks the units stored in
 * UnitSettings2 against the rows' checked states. Last, it presses the reset row's clickable view
 * and finds the confirm popup's title by scanning the popup's views.
 */
package com.torvatec.connride.ui.more

import android.widget.CompoundButton
import android.widget.TextView
import com.torvatec.connride.R
import com.torvatec.connride.persistence.settings.UnitSettings2
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.TabScreens.views
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.units.GasUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The settings page of another version (nothing opens it), opened as a tab's screen: units pressed are stored; the reset asks first. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    /**
     * Runs after each test, so the next test starts without this page's screen.
     */
    @After
    fun stop() = TabScreens.close()

    @Test
    fun unitsPressedAreStoredAndTheResetAsksFirst() {
        val page = TabScreens.open(SettingsFragment())
        val view = page.requireView()
        // Each unit row is a container whose checkable part has the id button, and the row's label
        // is that button's text.
        fun row(id: Int) = view.findViewById<android.view.View>(id)!!.findViewById<CompoundButton>(R.id.button)!!
        assertEquals(page.getString(R.string.more_settings_distance_mile), row(R.id.mile_distance).text.toString())
        assertTrue(row(R.id.km_distance).isChecked)

        row(R.id.mile_distance).performClick()
        row(R.id.liter_gas).performClick()
        // The presses settle before the stored units and row states are read.
        TabScreens.settle(1)
        assertEquals(DistanceUnit.MILE, UnitSettings2.getDistanceUnit())
        assertEquals(GasUnit.LITER, UnitSettings2.getGasUnit())
        assertTrue(row(R.id.mile_distance).isChecked)
        // Pressing mile unchecks km, so the distance rows act as one choice.
        assertFalse(row(R.id.km_distance).isChecked)

        val reset = view.findViewById<android.view.View>(R.id.reset_item)!!.findViewById<android.view.View>(R.id.clickable_view)!!
        assertEquals(page.getString(R.string.more_settings_reset_data), reset.findViewById<TextView>(R.id.title_text)!!.text.toString())
        reset.performClick()
        TabScreens.settle(1)
        // The popup is taken as the activity manager's last fragment, so the cast fails if any
        // fragment was added after it.
        val dialog = page.requireActivity().supportFragmentManager.fragments.last() as PopupDialogFragment
        // The title is matched by text over every view of the dialog's window, not by id.
        assertTrue(views(dialog.dialog!!.window!!.decorView).any { (it as? TextView)?.text?.toString() == page.getString(R.string.resetDialogTitle) })
    }
}
