/*
 * Runs two checks against the running app. The first opens the pairing guide and walks its whole
 * view tree to gather the visible texts. It expects exactly four numbered steps, 1 to 4 in tree
 * order, and a visible option check box; a back press must then set the result RESULT_FIRST_USER +
 * 1. The second reads mona's availability from Koin's MonaStatusUseCase. resetApp runs after each
 * case.
 */
package com.torvatec.connride.mona.ui

import com.torvatec.connride.resetApp
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.torvatec.connride.feature.mona.MonaStatusUseCase
import com.torvatec.connride.mona.ui.tutorial.MonaPairingGuideActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * In the running app: the pairing guide that the mona launcher opens, and whether mona is
 * available for the status card and the launcher.
 */
@RunWith(RobolectricTestRunner::class)
class MonaPairingGuideTest {

    @After
    fun stop() {
        resetApp()
    }

    @Test
    fun theGuideNumbersItsStepsAndABackPressCancelsIt() {
        val guide = Robolectric.buildActivity(MonaPairingGuideActivity::class.java).setup().get()
        val content = guide.window.decorView
        val texts = mutableListOf<String>()
        // Depth-first walk: the texts come out in view-tree order, so the assertion also checks
        // that the steps appear in order.
        fun collect(view: View) {
            if (view is TextView && view.visibility == View.VISIBLE) texts += view.text.toString()
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(content)
        // Keeps only texts of the form digit, dot, space. For example "3. Pair the display" gives
        // "3.". A step numbered 10 or more would not match.
        assertEquals(listOf("1.", "2.", "3.", "4."), texts.filter { Regex("^\\d\\. .*").matches(it) }.map { it.take(2) })
        assertEquals(View.VISIBLE, guide.findViewById<View>(com.torvatec.connride.R.id.option_check_box)!!.visibility)

        guide.onBackPressed()
        assertEquals(Activity.RESULT_FIRST_USER + 1, shadowOf(guide).resultCode)
    }

    @Test
    fun monaIsUnavailableWhileNoBikeDisplayIsConnected() {
        val available = StandAloneContext.koinContext.get<MonaStatusUseCase>().getMonaAvailable()
        val seen = mutableListOf<Boolean>()
        // observeForever delivers a value that is already set at once, so seen must hold exactly
        // one false and nothing more.
        available.observeForever { seen += it }
        assertEquals(listOf(false), seen)
    }
}
