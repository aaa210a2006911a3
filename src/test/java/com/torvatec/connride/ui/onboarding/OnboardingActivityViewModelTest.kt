/*
 * Drives OnboardingActivityViewModel and AllowRecordingViewModel directly, with no activity. The
 * first test observes progress and header visibility while a step with its header hidden becomes
 * current. The second test checks that withdrawing the recording disclaimer switches its dependent
 * options off.
 */
package com.torvatec.connride.ui.onboarding

import com.torvatec.connride.ui.activity.settings.AllowRecordingViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Robolectric uses a plain Application here instead of the app's own, so nothing of the app's
 * start runs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OnboardingActivityViewModelTest {

    @Test
    fun progressFollowsTheCurrentStepAndItsSubPage() {
        val viewModel = OnboardingActivityViewModel()
        val progress = mutableListOf<Int>()
        val headerVisible = mutableListOf<Boolean>()
        // Observed forever, so the derived LiveData values update without a lifecycle owner, and
        // every emission is kept in a list.
        viewModel.progress.observeForever { progress += it }
        viewModel.isHeaderVisible.observeForever { headerVisible += it }

        // The step hides its header before it becomes current, and the activity's header
        // visibility follows it.
        val step = FragmentViewModel().apply { isHeaderVisible.value = false }
        viewModel.setTotalProgress(3)
        viewModel.setCurrentFragment(step)
        viewModel.setCompletedProgress(2)
        step.currentSubPage.value = 1

        // A total of 3 reads back as 3000, and completed 2 with sub page 1 gives 4000.
        assertEquals(3000, viewModel.totalProgress.value)
        assertEquals(4000, progress.last())
        assertFalse(headerVisible.last())
    }

    @Test
    fun clearingTheRecordingDisclaimerSwitchesItsOptionsOff() {
        val viewModel = AllowRecordingViewModel()
        // Both are observed so their values are computed and can be read back.
        viewModel.getSpeedRecordingEnabled().observeForever { }
        viewModel.getAutoEmbedPicturesEnabled().observeForever { }
        viewModel.setDisclaimerAccepted(true)
        viewModel.setSpeedRecordingEnabled(true)
        viewModel.setAutoEmbedPicturesEnabled(true)
        assertTrue(viewModel.getSpeedRecordingEnabled().value)

        // Withdrawing the disclaimer turns off both options that were switched on while it was
        // accepted.
        viewModel.setDisclaimerAccepted(false)

        assertFalse(viewModel.getSpeedRecordingEnabled().value)
        assertFalse(viewModel.getAutoEmbedPicturesEnabled().value)
    }
}
