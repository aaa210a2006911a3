/*
 * Robolectric tests of TabContainerFragment, which holds a root TabChildFragment and stacks
 * further children on its child fragment manager. showTab builds an activity, gives the tab its
 * root, commits the tab into a host view with a generated id, and idles the main looper. Each test
 * then pushes children through the root's pushChild and idles again before it checks currentChild
 * and the back stack. Screen, OtherScreen and LeavingScreen are bare FrameLayout children;
 * LeavingScreen also records the disableAnimation flag it sees while its exit animation is built.
 */
package com.torvatec.connride.ui.tabfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TabContainerFragmentTest {

    class Screen : TabChildFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context)
    }

    class OtherScreen : TabChildFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context)
    }

    /** Notes whether animations were off when its leaving animation was made. */
    class LeavingScreen : TabChildFragment() {
        /**
         * Stays null until an exit animation is requested, then holds the disableAnimation value
         * from that moment.
         */
        var animationsOffOnLeaving: Boolean? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context)

        /**
         * Only the exit pass (enter false) records the flag, so an entering animation leaves it
         * untouched.
         */
        override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
            if (!enter) animationsOffOnLeaving = disableAnimation
            return super.onCreateAnimation(transit, enter, nextAnim)
        }
    }

    private fun showTab(root: TabChildFragment): TabContainerFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = TabContainerFragment().apply { setRootChild(root) }
        // The host view needs an id, generated here, because the transaction adds the tab by
        // container id.
        val host = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(host)
        activity.supportFragmentManager.beginTransaction().add(host.id, tab).commitNow()
        tab.setUserVisibleHint(true)
        // Runs the work posted to the main looper, so the root child is in place before the tab is
        // returned.
        shadowOf(Looper.getMainLooper()).idle()
        return tab
    }

    @Test
    fun eachTabKeepsItsOwnBackStackAboveItsRoot() {
        val root = Screen()
        val tab = showTab(root)
        assertSame(root, tab.currentChild)

        val detail = OtherScreen()
        root.pushChild(detail)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(detail, tab.currentChild)
        // The root has its own back stack entry, so one push gives a count of 2.
        assertEquals(2, tab.childFragmentManager.backStackEntryCount)

        assertTrue(tab.tryPopBack())
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(root, tab.currentChild)
        // The root is never popped.
        assertFalse(tab.tryPopBack())
    }

    @Test
    fun aSecondPushBeforeTheFirstChildIsShownIsDropped() {
        val root = Screen()
        val tab = showTab(root)

        root.pushChild(OtherScreen())
        root.pushChild(OtherScreen())
        shadowOf(Looper.getMainLooper()).idle()

        // Both pushes happen before the looper idles. The count stays at 2, the same as after a
        // single push, so the second push never reaches the stack.
        assertEquals(2, tab.childFragmentManager.backStackEntryCount)
    }

    @Test
    fun aChildLeftWithoutAnimationLeavesWithAnimationsOff() {
        val root = Screen()
        val tab = showTab(root)
        val detail = LeavingScreen()
        root.pushChild(detail)
        shadowOf(Looper.getMainLooper()).idle()

        // Going back with false is expected to remove the child with animations off, which
        // LeavingScreen's recorded flag confirms below.
        detail.navigateBackInternal(false)
        shadowOf(Looper.getMainLooper()).idle()

        assertSame(root, tab.currentChild)
        assertEquals(true, detail.animationsOffOnLeaving)
    }
}
