/*
 * Robolectric test that attaches a CenteredToolbar, themed with the app theme, to an anonymous
 * ToolbarDelegate that only counts home presses. After it sets a title and the UP navigation type,
 * it reads the title view's text and clicks the toolbar's own navigation button. It expects
 * exactly one onHomeButtonPressed call, and it expects an unknown menu id to be reported as
 * unhandled.
 */
package com.torvatec.connride.ui.toolbar

import android.view.ContextThemeWrapper
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.children
import com.torvatec.connride.R
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.ui.widget.toolbar.BaseCenteredToolbar.NavigationIconType
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ToolbarDelegateTest {

    @Test
    fun centeredToolbarShowsTitleAndReportsNavigationAsHome() {
        var homePresses = 0
        val delegate = object : ToolbarDelegate {
            override var toolbar: CenteredToolbar? = null
            override fun onHomeButtonPressed(): Boolean {
                homePresses++
                return true
            }
        }
        val toolbar = CenteredToolbar(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        delegate.attachToolbar(toolbar)
        toolbar.title = "Settings"
        toolbar.setNavigationIconType(NavigationIconType.UP)

        // The title set on the toolbar shows in the layout's toolbar_title view, which is read
        // back here by its id.
        assertEquals("Settings", toolbar.requireViewById<TextView>(ResIdTable.toolbar_title).text.toString())
        // The up button is the toolbar's own navigation button, the one child not from the layout.
        toolbar.children.filterIsInstance<ImageButton>().first { it.id != ResIdTable.toolbar_navigation }.performClick()
        assertEquals(1, homePresses)
        // The anonymous delegate does not override onMenuItemSelected, so this checks that an
        // arbitrary id yields false.
        assertFalse(delegate.onMenuItemSelected(12345))
    }
}
