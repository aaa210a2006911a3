package com.torvatec.connride

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.torvatec.connride.ui.MainActivity
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.activity.ActivityFragment
import com.torvatec.connride.ui.map.MapTabFragmentV2
import com.torvatec.connride.ui.more.MoreFragment
import com.torvatec.connride.ui.status.StatusFragment
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer
import com.torvatec.connride.ui.widget.MainTabLayout
import com.torvatec.connride.persistence.settings.TrialSettings
import com.torvatec.connride.ui.onboarding.termsofuse.TermsOfUseOnboardingFragment
import com.torvatec.connride.foundation.BikeDescription
import com.torvatec.connride.ui.LaunchActivity
import com.torvatec.connride.ui.storeOnboardingDone
import com.torvatec.connride.event.events.ConnectionStatus
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.ui.onboarding.OnboardingActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.BackendServer

/**
 * The start: the replacement backend on port 8089, then the application from the manifest and
 * LaunchActivity, as the launcher starts them. Prints what the screens show and saves a screenshot
 * of each to target/start/. README "Start the app" runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        backend = BackendServer(8089)
    }

    @After
    fun stop() {
        resetApp()
        backend.close()
    }

    @Test
    fun freshInstallShowsOnboardingThenTheNextStartShowsMainWithFourTabs() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is WelviTixApplication)
        // The bundled bike types are loaded at start.
        assertEquals(BikeDescription.BikeCategory.ADVENTURE, BikeDescription.instance.getCategory(1))
        setUpStart()

        // The launcher's intent, as the home screen starts the app.
        val home = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LaunchActivity::class.java.name, home.component!!.className)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, home).setup().get()
        show("launch", launch.window.decorView)

        // The splash waits a second on its timer thread, then plays its leave animation.
        val started = waitFor { shadowOf(launch).nextStartedActivity }
        assertEquals(OnboardingActivity::class.java.name, started.component?.className)

        // A new user presses through the required onboarding steps.
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, started).setup().get()
        val container = onboarding.findViewById<ViewGroup>(R.id.fragmentContainer)!!
        val continueButton = (container.parent as ViewGroup).let { bar ->
            (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is Button } }
        val seen = mutableListOf<String>()
        while (!onboarding.isFinishing && seen.size < 20) {
            idle()
            val step = onboarding.supportFragmentManager.findFragmentById(container.id)!!
            seen += step.javaClass.simpleName
            show("onboarding-${seen.size}-${step.javaClass.simpleName}", onboarding.window.decorView)
            when (step) {
                is TermsOfUseOnboardingFragment -> {
                    continueButton.performClick() // scrolls the terms to their end
                    step.requireView().findViewById<View>(R.id.accept_check_box)!!.performClick()
                    continueButton.performClick()
                }
                else -> continueButton.performClick()
            }
        }
        println("onboarding steps: $seen")
        assertTrue(onboarding.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(onboarding).resultCode)
        // The accepted terms stored the app's first launch time beside the trial's start.
        assertTrue(TrialSettings.instance.hasFirstAppLaunchTime())

        // The next start goes past onboarding to the main screen with its four tabs.
        val second = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val toMain = waitFor { shadowOf(second).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, toMain.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, toMain).setup().get()
        val tabs = main.findViewById<MainTabLayout>(R.id.indicator)!!
        assertEquals(4, tabs.tabCount)
        val roots = listOf(StatusFragment::class.java, MapTabFragmentV2::class.java, ActivityFragment::class.java, MoreFragment::class.java)
        TabFragmentContainer.TabPage.values().forEach { page ->
            tabs.getTabAt(page.ordinal)!!.select()
            idle()
            val root = main.getTabFragment(page)!!
            assertTrue(roots[page.ordinal].isInstance(root))
            assertTrue(root.isAdded && main.getSelectedTabPosition() == page.ordinal)
            show("main-${page.ordinal}-${root.javaClass.simpleName}", main.window.decorView)
        }
        // Each tab's icon is a shape of its own, and the selected tab's colour differs from the others'.
        tabs.getTabAt(0)!!.select()
        idle()
        show("main-tabs", main.window.decorView)
        val icons = (0 until 3).map { pixels(tabs.getTabAt(it)!!.customView!!) }
        assertEquals(3, icons.map { icon -> icon.map { it ushr 24 != 0 } }.distinct().size)
        assertTrue(tabs.getTabAt(0)!!.customView!!.isSelected && !tabs.getTabAt(1)!!.customView!!.isSelected)
        val tint = main.getColorStateList(R.color.tab_icon_tint)
        assertTrue(tint.getColorForState(intArrayOf(android.R.attr.state_selected), 0) != tint.defaultColor)
        // The start's popups: no login alert (the rider was never logged out) and no map update that offers no region.
        fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
        val popups = fragments(main.supportFragmentManager).filterIsInstance<PopupDialogFragment>().mapNotNull { it.view }
            .flatMap { TabScreens.views(it) }.mapNotNull { (it as? TextView)?.text?.toString() }
        assertTrue(popups.none { it == main.getString(R.string.LOGIN_ALERT_TITLE) || it.contains(" map region") })
    }

    @Test
    fun withTheBikeConnectedTheStartSkipsTheSplashAndGoesOnFromOnboardingToMain() {
        setUpStart()
        IccInfo.connectionStatus = ConnectionStatus.CONNECTION_STATUS_CONNECTED
        try {
            val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
            // No splash: onboarding starts at once, and the launch waits for its result.
            val onboarding = shadowOf(launch).nextStartedActivityForResult
            assertEquals(OnboardingActivity::class.java.name, onboarding.intent.component?.className)
            assertFalse(launch.isFinishing)
            // Onboarding done, the launch goes on to the main screen.
            storeOnboardingDone()
            shadowOf(launch).receiveResult(onboarding.intent, Activity.RESULT_OK, null)
            assertEquals(MainActivity::class.java.name, shadowOf(launch).nextStartedActivity.component?.className)
        } finally {
            IccInfo.connectionStatus = ConnectionStatus.CONNECTION_STATUS_DISCONNECTED
        }
    }

    /** The view drawn at its laid-out size, its pixels row by row. */
    private fun pixels(view: View): IntArray {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return IntArray(view.width * view.height).also { bitmap.getPixels(it, 0, view.width, 0, 0, view.width, view.height) }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))

    private fun <T : Any> waitFor(value: () -> T?): T {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("LaunchActivity did not move on")
    }

    private fun show(name: String, root: View) {
        println("== $name screen")
        texts(root).forEach { println("  $it") }
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start/$name.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screenshot: ${file.absolutePath}")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is Button -> listOf("[${view.text}]")
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
