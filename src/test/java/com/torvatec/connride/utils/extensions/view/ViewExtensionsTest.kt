package com.torvatec.connride.utils.extensions.view

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The fades with which screens show and hide their parts, as the bike editor its colour picker while the bike's images download. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ViewExtensionsTest {

    @Test
    fun aViewShownAgainWhileItFadesOutStaysShown() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = View(activity).also { activity.setContentView(it) }
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        // A download starts and ends within the fade-out: shown again after three of its frames, the view stays shown.
        view.setVisibleAnimated(false)
        repeat(3) { looper.runOneTask() }
        assertTrue(view.animation!!.hasStarted() && view.visibility == View.VISIBLE)
        view.setVisibleAnimated(true)
        looper.idle()
        assertEquals(View.VISIBLE, view.visibility)
        // Hidden, it fades out to gone.
        view.setVisibleAnimated(false)
        looper.idle()
        assertEquals(View.GONE, view.visibility)
    }
}
