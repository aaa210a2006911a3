/*
 * Drives the Experience Hub settings page under Robolectric: the add button and a list row each
 * open an AlertDialog, whose key and value inputs `save` fills and confirms, and the case then
 * checks the page's list and the stored headers. `shownDialog` and `save` both poll with
 * `waitFor`, so each step starts only after the dialog has opened or closed, and `resetApp` runs
 * after the case.
 */
package com.torvatec.connride.feature.experiencehub

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.torvatec.connride.R
import com.torvatec.connride.feature.experiencehub.reflection.ExperienceHubCalls as HubCalls
import com.torvatec.connride.feature.openFeatureSettings
import com.torvatec.connride.resetApp
import com.torvatec.connride.setUpStart
import com.torvatec.connride.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExperienceHubTest {

    @After
    fun stop() = resetApp()

    /**
     * The feature list's Experience Hub page: its add button opens the header parameter dialog, which
     * keeps an empty parameter out; a saved one is listed, and its row opens it again for a change.
     * The hub's web page sends the stored parameter as a request header while the hub is on.
     */
    @Test
    fun aHeaderParameterIsAddedListedAndChanged() {
        setUpStart()
        val page = openFeatureSettings("Experience Hub", switchOn = true)
        val list = page.requireView().findViewById<LinearLayout>(R.id.experience_hub_header_parameters)!!
        // Reads every child of the list as a TextView's text, so a saved key X-Rider with value
        // anna reads as "X-Rider: anna".
        fun rows() = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }

        page.requireView().findViewById<View>(R.id.experience_hub_add_header_parameter)!!.performClick()
        val add = shownDialog()
        // Confirming while both inputs are still empty must leave the dialog open, so `save` then
        // fills and confirms that same dialog.
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("Please enter key and value", ShadowToast.getTextOfLatestToast())
        assertTrue(add.isShowing)
        save(add, "X-Rider", "anna")
        waitFor("the parameter listed") { rows() == listOf("X-Rider: anna") }

        list.getChildAt(0).performClick()
        val edit = shownDialog()
        // The dialog the row opens must be prefilled with the stored value before `save` changes
        // it.
        waitFor("the parameter in the dialog") { edit.findViewById<EditText>(R.id.value_input)!!.text.toString() == "anna" }
        save(edit, "X-Rider", "ben")
        waitFor("the parameter changed") { rows() == listOf("X-Rider: ben") }
        // `getHeaders` is awaited with `runBlocking`; reading ben here, with one listed row, shows
        // the edit replaced the entry rather than adding a second one.
        assertEquals("ben", runBlocking { HubCalls.getHeaders() }.getString("X-Rider"))
    }

    private fun shownDialog(): AlertDialog {
        waitFor("the dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The cast assumes the newest dialog is an android.app.AlertDialog; any other dialog type
        // would throw here.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun save(dialog: AlertDialog, key: String, value: String) {
        dialog.findViewById<EditText>(R.id.key_input)!!.setText(key)
        dialog.findViewById<EditText>(R.id.value_input)!!.setText(value)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the dialog closed") { !dialog.isShowing }
    }
}
