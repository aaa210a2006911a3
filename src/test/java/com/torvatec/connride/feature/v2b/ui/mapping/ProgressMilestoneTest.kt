/*
 * Checks that the mapping progress marker shows at most one icon. Success takes precedence over
 * failure, and a marker with neither flag set shows no icon. Three markers are composed inside the
 * V2B theme in a bare Robolectric activity. The main looper is then idled so the composition runs,
 * and the Compose semantics tree is walked to read back which icon content descriptions exist.
 */
package com.torvatec.connride.feature.v2b.ui.mapping

import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import theme.V2BTheme

/** The mapping progress markers, composed in an activity under Robolectric. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProgressMilestoneTest {

    @Test
    fun successOutranksFailureAndNeutralShowsNoIcon() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The three markers are read back in the order they are composed, so the expected list
        // follows them top to bottom.
        activity.setContent {
            V2BTheme {
                Column {
                    ProgressMilestone(isSuccessful = true, isFailure = true)
                    ProgressMilestone(isFailure = true)
                    ProgressMilestone()
                }
            }
        }
        // Until the main looper is idled the composition has not run, and the semantics tree would
        // hold no icons.
        shadowOf(Looper.getMainLooper()).idle()
        // setContent places a ComposeView as the content frame's first child. That view's first
        // child is the Compose root, which exposes the semantics owner.
        val composeView = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val root = composeView.getChildAt(0) as ViewRootForTest
        // Unmerged nodes keep each icon's own description. Nodes without a content description are
        // dropped, so only the icons remain.
        val icons = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .mapNotNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.single() }
        // With both flags set the first marker yields only "success icon", and the failure-only
        // marker adds "error icon". The neutral marker adds nothing, which leaves exactly two
        // entries.
        assertEquals(listOf("success icon", "error icon"), icons)
    }
}
