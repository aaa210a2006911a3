/*
 * Walks the user through seven HUD onboarding pages, one fragment at a time, in a full-screen
 * activity. Next, back and a delayed HUD connection check each change pageIndex and then call
 * navigatePage. That swaps the fragment and, on commit, refreshes the progress bar and buttons
 * from the same index. Page 0 is shown only while the glasses are disconnected. Completing and
 * cancelling both end in finishWithResult.
 */
package com.torvatec.connride.feature.hud.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.torvatec.cnrd.feature.hud.databinding.HudOnboardingActivityBinding
import com.torvatec.connride.AnimIds
import com.torvatec.connride.R
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.hud.logic.HudLogic
import com.torvatec.connride.feature.hud.logic.HudLogicManager
import com.torvatec.connride.feature.hud.screens.drivingcontext.DrivingContextHudScreenModel
import com.torvatec.connride.feature.hud.ui.fragment.HudOnboardingPageFragment
import com.torvatec.connride.ui.BaseActivity
import com.torvatec.connride.ui.binding.animateProgress
import features.FeatureFlags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import registry.DrivingContextRegistry

/**
 * The onboarding process activity, displays the fragments with the onboarding steps
 * for the HUD feature one page at a time.
 */
class HudOnboardingActivity : BaseActivity(), View.OnLayoutChangeListener,
    ViewTreeObserver.OnScrollChangedListener {

    companion object {
        fun launch() {
            // Starts from whichever activity is current, so the result returns to that activity's
            // onActivityResult under HUD_ONBOARDING_REQUEST_CODE; with no current activity nothing
            // is launched.
            WelviTixApplication.getInstance().getCurrentActivity()?.let { activity ->
                activity.startActivityForResult(
                    Intent(
                        activity.applicationContext,
                        HudOnboardingActivity::class.java
                    ), HUD_ONBOARDING_REQUEST_CODE
                )
            }

        }
    }

    private lateinit var binding: HudOnboardingActivityBinding

    private val logic: HudLogic by inject()

    /**
     * tracks if HUD was connected or disconnected while onboarding activity
     * is active, used for automatic pager
     */
    private var hudEnabled: Boolean = true

    private var hudCheckJob: Job? = null

    /**
     * onboarding pages
     */
    private val pages: List<PageHolder> = MutableList(7) {
        // Each page fragment is built once with its index and reused as the user moves back and
        // forth.
        PageHolder(HudOnboardingPageFragment.newInstance(it))
    }

    /**
     * current active page index
     */
    private var pageIndex: Int = if (hudEnabled) 1 else 0

    /**
     * An unchanged value returns early, so repeated connection checks do not navigate to the same
     * page again.
     */
    fun setHudEnabled(value: Boolean) {
        if (hudEnabled == value) {
            return
        }
        hudEnabled = value
        autoAdvance()
    }

    /**
     * Example: on page 4 the HUD disconnects, so pageIndex becomes 0 and that page slides in
     * backwards; on page 0 a reconnect moves to page 1. Otherwise the page stays put.
     */
    private fun autoAdvance() {
        when {
            pageIndex == 0 && hudEnabled -> {
                pageIndex += 1
                navigatePage(true)
            }
            pageIndex > 0 && !hudEnabled -> {
                pageIndex = 0
                navigatePage(false)
            }
        }
    }

    override fun onBackPressed() {
        // Back on page 0 or 1 cancels onboarding; from a later page, such as 3, it shows the
        // previous one, 2, with the backward animation.
        if (pageIndex < 2) {
            cancelOnboarding()
        } else {
            pageIndex -= 1
            navigatePage(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature and fullscreen flag are set before super.onCreate and setContentView,
        // because window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_hud_onboarding)

        // Each step is worth 100 units: with 7 pages the max is 600, and updateProgress sets
        // pageIndex * 100, so page 3 fills half the bar.
        binding.progressBar.max = (pages.count() - 1) * 100

        binding.nextButton.setOnClickListener { goToNextPage() }
        binding.cancelButton.setOnClickListener { cancelOnboarding() }

        // Shows the initial page, page 1 because hudEnabled starts true, before the check in
        // onResume can move it.
        navigatePage(true)

        HudLogicManager.onboardingStarted()
        binding.rootLayout.addOnLayoutChangeListener(this)
        binding.rootLayout.viewTreeObserver.addOnScrollChangedListener(this)
    }

    private fun hideSystemUi() {
        window.decorView.systemUiVisibility = (
                // Do not let system steal focus unless user explicitly undoes our change
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        // Hide Status Bar
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        // Hide Navigation Bar
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Keep layout stable even when navigation and status bars are not visible
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                )
    }

    private fun isFirstPage(): Boolean = pageIndex == 0

    private fun isLastPage(): Boolean = pageIndex >= pages.lastIndex

    private fun goToNextPage() {
        if (isLastPage()) {
            finishOnboarding()
        } else {
            pageIndex += 1
            navigatePage(true)
        }
    }

    private fun currentFragment(): Fragment = pages[pageIndex].fragment

    private fun navigatePage(forward: Boolean) {
        showPage(forward)
    }

    private fun showPage(forward: Boolean) {
        // animations
        val enter = if (forward) AnimIds.enter_forward else AnimIds.enter_backward
        val exit = if (forward) AnimIds.enter_backward else AnimIds.enter_forward
        val popEnter = if (forward) AnimIds.exit_forward else AnimIds.exit_backward
        val popExit = if (forward) AnimIds.exit_backward else AnimIds.exit_forward

        // The fragment is tagged with its class name and replaces whatever page occupies the
        // center layout.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(enter, popEnter, exit, popExit)
            // replace current fragment with new page
            .replace(binding.centerLayout.id, currentFragment(), currentFragment()::class.java.name)
            // update GUI once the transaction is complete
            .runOnCommit { updateProgress() }
            .commit()
    }

    private fun updateProgress() {
        // animate progress bar
        binding.progressBar.animateProgress(pageIndex * 100, ANIMATION_DURATION_MS)
        // Button text and cancel visibility read pageIndex at commit time, so they match the page
        // just shown.
        binding.nextButton.setText(getString(if (isLastPage()) R.string.got_it else R.string.hud_onboarding_next))
        binding.cancelButton.visibility = if (isFirstPage()) View.INVISIBLE else View.VISIBLE
    }

    /**
     * On dialog finished
     */
    private fun finishOnboarding() {
        // Only completion, not cancelling, records the finished onboarding and sets the onboarding
        // flag.
        DrivingContextRegistry.onHudOnboardingCompleted()
        FeatureFlags.setOnboardingEnabled(true)
        finishWithResult(RESULT_OK)
    }

    /**
     * Cancel onboarding
     */
    fun cancelOnboarding() {
        finishWithResult(RESULT_CANCELED)
    }

    /**
     * Sets the result and closes the activity
     */
    private fun finishWithResult(result: Int) {
        // Completion and cancelling both pass through here, so the manager hears that onboarding
        // ended and battery polling starts either way.
        setResult(result)
        HudLogicManager.onboardingFinished()
        DrivingContextHudScreenModel.startBatteryPolling()
        finish()
    }

    private class PageHolder(val fragment: HudOnboardingPageFragment)

    override fun onLayoutChange(
        v: View?, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        /**
         * A layout change, such as a new page, can alter the content height, so the next button
         * state is re-checked.
         */
        onScrollChanged()
    }

    override fun onResume() {
        super.onResume()

        hideSystemUi()

        // wait a second before reading the HUD's connection state
        hudCheckJob = GlobalScope.launch(Dispatchers.Main) {
            // Runs on the main thread after 1000 ms; setHudEnabled may then move the pager.
            delay(1000)
            setHudEnabled(logic.isHudGlassesConnected())
        }
    }

    override fun onPause() {
        hudCheckJob?.cancel()
        hudCheckJob = null
        super.onPause()
    }

    /**
     * canScrollVertically(1) is true while more content lies below, so the user must scroll to the
     * bottom of a page before next is enabled.
     */
    override fun onScrollChanged() {
        // disable next button while the content can still scroll down
        binding.nextButton.isEnabled = !binding.rootLayout.canScrollVertically(1)
    }
}

private const val ANIMATION_DURATION_MS = 400L

/**
 * Request code under which the calling activity receives this activity's result.
 */
private const val HUD_ONBOARDING_REQUEST_CODE = 2311
