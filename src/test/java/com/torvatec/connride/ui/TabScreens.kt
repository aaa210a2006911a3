package com.torvatec.connride.ui

import com.torvatec.connride.setUpStart
import com.torvatec.connride.resetApp
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.R
import com.torvatec.connride.ui.status.cards.CardType
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer.TabPage
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.ui.tabfragment.TabContainerFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Opens a tab's root screen as MainTabLayout builds it (a TabContainerFragment with the root child)
 * in an activity of the app's BaseActivity, after the application from the manifest has started.
 * MainActivity itself is left aside until the features its other tabs need are in the build.
 */
object TabScreens {

    class Host : BaseActivity()

    fun <T : TabChildFragment> open(root: T): T {
        setUpStart()
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val frame = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(frame)
        activity.supportFragmentManager.beginTransaction().add(frame.id, TabContainerFragment().apply { setRootChild(root) }).commitNow()
        settle()
        return root
    }

    /**
     * Lets the app's background work finish, then resets the app (resetApp) so that later tests
     * start from nothing.
     */
    fun close() {
        settle()
        resetApp()
    }

    /** Runs the main looper while the app's background work (database, IO dispatchers) finishes. */
    fun settle(rounds: Int = 10) = repeat(rounds) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(30)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Room refuses the main thread, on which Robolectric runs the test. */
    fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /** [view] and every view beneath it. */
    fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** A rider's tap on the window where [view] shows, at its middle. */
    fun tap(view: View) = drag(view, 0.5f, 0.5f)

    /**
     * A rider's finger on the window where [view] shows, across its middle: put down at [from] of its width, moved in
     * ten steps to [to], then lifted.
     */
    fun drag(view: View, from: Float, to: Float) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        fun send(action: Int, step: Int) = view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20L, action,
            at[0] + view.width * (from + (to - from) * step / 10), at[1] + view.height / 2f, 0))
        send(MotionEvent.ACTION_DOWN, 0)
        if (to != from) (1..10).forEach { send(MotionEvent.ACTION_MOVE, it) }
        send(MotionEvent.ACTION_UP, 10)
        settle()
    }

    /**
     * A rider's finger down the middle of [view]'s shown part, from [from] of its height (0 its top pixel row, 1 its
     * bottom one) to [to] in ten steps [pause] ms apart, the looper running (a long pause holds it first), lifted [hold] ms later.
     */
    fun slide(view: View, from: Float, to: Float, pause: Long = 20, hold: Long = 0) {
        val shown = android.graphics.Rect().also { view.getGlobalVisibleRect(it) }
        val time = SystemClock.uptimeMillis()
        fun send(action: Int, step: Int, wait: Long) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(wait)).let { view.rootView.dispatchTouchEvent(
            MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, shown.exactCenterX(), shown.top + 0.5f + (shown.height() - 1) * (from + (to - from) * step / 10), 0)) }
        send(MotionEvent.ACTION_DOWN, 0, 0)
        (1..10).forEach { send(MotionEvent.ACTION_MOVE, it, pause) }
        send(MotionEvent.ACTION_MOVE, 10, hold)
        send(MotionEvent.ACTION_UP, 10, 0)
        settle()
    }

    inline fun <reified T : Fragment> find(fm: FragmentManager): T? = find(fm, T::class.java)

    fun <T : Fragment> find(fm: FragmentManager, type: Class<T>): T? =
        fm.fragments.firstNotNullOfOrNull { if (type.isInstance(it)) type.cast(it) else find(it.childFragmentManager, type) }

    /** The Status tab's shown card of [type], its list laid out on a phone's screen; null while none shows. */
    fun statusCard(main: MainActivity, type: CardType): View? {
        val root = main.getTabFragment(TabPage.TAB_PAGE_STATUS)!!.requireView()
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val cards = root.findViewById<RecyclerView>(R.id.status_tab_recycler_view)!!
        return (0 until cards.childCount).map { cards.getChildAt(it) }.firstOrNull { cards.getChildViewHolder(it).itemViewType == type.ordinal }
    }
}
