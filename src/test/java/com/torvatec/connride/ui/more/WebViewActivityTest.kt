/*
 * Starts WebViewActivity with title and URL extras and checks that the toolbar shows the title and
 * that the WebView loaded the URL. It then checks that back cancels the screen and finishes it.
 */
package com.torvatec.connride.ui.more

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.torvatec.connride.R
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.ui.TabScreens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The manifest's web page screen, started in the running application with the extras it reads. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    /**
     * Runs after the test, so the next test starts without open screens.
     */
    @After
    fun stop() = TabScreens.close()

    @Test
    fun showsThePageUnderItsTitleAndBackCancels() {
        // The intent names the activity class directly, so the two extras are the screen's only
        // input.
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra(WebViewActivity.ARG_TITLE, "Data privacy")
            .putExtra(WebViewActivity.ARG_URL, "http://localhost:8089/privacy.html")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()

        // The toolbar title's id comes from ResIdTable, not from R.
        assertEquals("Data privacy", activity.toolbar!!.requireViewById<TextView>(ResIdTable.toolbar_title).text.toString())
        // Robolectric's WebView shadow records the last URL passed to it without fetching it, so
        // nothing has to answer on that port.
        assertEquals("http://localhost:8089/privacy.html", shadowOf(activity.requireViewById<WebView>(R.id.webView)).lastLoadedUrl)

        activity.onBackPressed()
        // Back leaves no OK result: the shadow reports RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
