package com.torvatec.connride

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkManager
import com.torvatec.connride.ui.LaunchActivity
import com.torvatec.connride.ui.onboarding.OnboardingActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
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
        StandAloneContext.stopKoin()
        backend.close()
    }

    @Test
    fun freshInstallStartsAndLaunchMovesOnToOnboarding() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is WelviTixApplication)
        // Library manifests are not merged here, so WorkManager's own initializer does not run.
        WorkManager.initialize(app, Configuration.Builder().build())

        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        show("launch", launch.window.decorView)

        // The splash waits a second on its timer thread, then plays its leave animation.
        val started = waitFor { shadowOf(launch).peekNextStartedActivity() }
        assertEquals(OnboardingActivity::class.java.name, started.component?.className)

        val next = Robolectric.buildActivity(OnboardingActivity::class.java, started).setup().get()
        show("onboarding", next.window.decorView)
    }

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
