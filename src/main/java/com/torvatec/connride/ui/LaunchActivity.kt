package com.torvatec.connride.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.animation.LinearInterpolator
import androidx.databinding.DataBindingUtil
import com.torvatec.connride.AnimRes
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.R
import com.torvatec.connride.databinding.LaunchActivityBinding
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.feature.cradle.service.CradleFacade
import com.torvatec.connride.feature.navigator.Navigator
import com.torvatec.connride.livedata.ThreadUtils
import com.torvatec.connride.persistence.settings.TrialSettings
import com.torvatec.connride.ui.onboarding.OnboardingActivity
import com.torvatec.connride.ui.onboarding.onboardingSteps
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer
import java.util.Timer
import java.util.TimerTask

/**
 * Splash screen that waits briefly, then forwards to onboarding, the expiry screen or the main
 * screen.
 */
class LaunchActivity: BaseActivity() {

    companion object {
        enum class LaunchableActivity {
            ONBOARDING, APP_EXPIRED, MAIN, APPLINK
        }

        /**
         * Resolves the most appropriate launchable activity.
         */
        fun resolveLaunchableActivity(): LaunchableActivity {
            // Check for onboarding
            val notOnboardedStep = onboardingSteps.indexOfFirst { it.isRequired }
            // indexOfFirst gives -1 when no step is required. Onboarding is checked before trial
            // expiry, so expiry is never reported while onboarding is still required.
            if (notOnboardedStep != -1) {
                return LaunchableActivity.ONBOARDING
            }

            val trialSettings = TrialSettings.instance
            // Refreshes the trial state before it is read below.
            trialSettings.updateTrialSettings()

            // Check for app expiry
            if (trialSettings.trialState == TrialSettings.TrialState.EXPIRED) {
                return LaunchableActivity.APP_EXPIRED
            }

            val intent = WelviTixApplication.getLaunchIntent()
            // Only a URI with a query string counts as an app link. A URI without one falls
            // through to MAIN.
            if (intent != null && intent.data != null && intent.data!!.query != null) {
                return LaunchableActivity.APPLINK
            }

            return LaunchableActivity.MAIN
        }
    }

    private var skipSplash = false

    private val timer = Timer()
    private val timerTask = SplashTimerTask()

    private var pendingNavigation = false
    private var paused = false

    private lateinit var binding: LaunchActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleIncomingIntent()

        // When already connected, no layout is set and binding stays uninitialised. This path
        // never calls startLeaveAnimation, which reads binding.
        skipSplash = (IccInfo.isConnected || CradleFacade.instance.isBikeConnected() || Navigator.getInstance().connectionStatus)
        if (skipSplash) {
            gotoNextActivity()
        } else {
            binding = DataBindingUtil.setContentView(this, R.layout.launch_activity)

            ThreadUtils.instance.post {
                // The splash shows for at least 1000 ms. The task runs on the Timer's own thread,
                // not the caller's.
                timer.schedule(timerTask, 1000)
            }
        }
    }

    /**
     * Compute the next activity to navigate to based on app state.
     */
    private fun gotoNextActivity() {
        val launchTarget =  resolveLaunchTarget()

        val intent = launchTarget.first
        val requestCode = launchTarget.second

        // No splash layout exists in this case, so there is nothing to animate out.
        if (skipSplash) {
            if (requestCode == 0) {
                startActivity(intent)
                finish()
            } else {
                startActivityForResult(intent, requestCode)
            }
        } else if (requestCode == 0) {
            startLeaveAnimation {
                startActivity(intent)
                finish()
            }
        } else {
            startLeaveAnimation {
                startActivityForResult(intent, requestCode)
            }
        }
    }

    private fun resolveLaunchTarget(): Pair<Intent, Int> {
        // We need to launch another activity –> Resolve the one to launch
        val targetActivity = resolveLaunchableActivity()
        var launchIntent: Intent
        val requestCode: Int

        // Switch over the different cases
        when (targetActivity) {
            LaunchableActivity.ONBOARDING -> {
                launchIntent = Intent(this, OnboardingActivity::class.java)
                // Must match the request code checked in onActivityResult.
                requestCode = 12346
            }
            LaunchableActivity.APP_EXPIRED -> {
                launchIntent = Intent(this, AppExpiredActivity::class.java)
                // Clears the existing task, so back from the expired screen does not return into
                // the app.
                launchIntent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                )
                requestCode = 0
            }
            LaunchableActivity.APPLINK -> {
                launchIntent = Intent(this, MainActivity::class.java)
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                // Must match the request code checked in onActivityResult.
                requestCode = 12344
            }
            else -> {
                launchIntent = Intent(this, MainActivity::class.java)
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                requestCode = 0
            }
        }
        return Pair(launchIntent, requestCode)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // We got a new intent while already running. Handle
        // again in case we just got a new URI.
        setIntent(intent)
        // setIntent runs first so that getIntent() inside handleIncomingIntent sees the new
        // intent.
        handleIncomingIntent()
    }

    /**
     * Examines our intent for any incoming URIs we may need to handle and stores
     * a copy of it for later processing.
     */
    private fun handleIncomingIntent() {

        // Take a copy of the current intent, if there is one
        val newLaunchIntent = getIntent()?.let { Intent(it) }

        // For incoming content of a viewed or sent URI, grant ourselves read access to it
        if (newLaunchIntent != null
            && newLaunchIntent.data != null
            && (Intent.ACTION_VIEW == newLaunchIntent.action || Intent.ACTION_SEND == newLaunchIntent.action)) {
            // If the grant fails, the error is only logged and the intent is still stored.
            try {
                grantUriPermission(packageName, newLaunchIntent.data, Intent.FLAG_GRANT_READ_URI_PERMISSION)

            } catch (e: SecurityException) {
                LaunchActivityLogger.logger.severe("Unable to open " + newLaunchIntent.data + " due to a missing read uri permission: " + e)
            }

        }

        // Store the new incoming intent for later processing
        WelviTixApplication.setLaunchIntent(newLaunchIntent)
    }

    /**
     * Plays the leave animation and calls given runnable when animation
     * has finished.
     * @param runWhenFinished Code to be run when animation has finished
     */
    private fun startLeaveAnimation(runWhenFinished: () -> Unit) {
        ThreadUtils.instance.post {

            // Move the header out at the top and the footer out at the bottom
            val header = binding.splashHeader
            val footer = binding.splashFooter
            val windowFrame = binding.root

            // Play animation
            val startHeaderY = windowFrame.top.toFloat() - header.height
            val startFooterY = windowFrame.bottom.toFloat()
            val animator = AnimatorSet()
            animator.playTogether(
                ObjectAnimator.ofFloat(header, "y", startHeaderY),
                ObjectAnimator.ofFloat(footer, "y", startFooterY)
            )
            // 400 ms, moving at constant speed.
            animator.duration = 400
            animator.interpolator = LinearInterpolator()
            animator.addListener(LeaveAnimationListener(runWhenFinished))

            LaunchActivityLogger.logger.finest("starting leave animation")
            animator.start()
        }
    }

    /**
     * Navigates on when the splash delay has passed, or marks the navigation as
     * pending while the activity is paused.
     */
    private inner class SplashTimerTask: TimerTask() {
        override fun run() {
            // Set before checking paused, so a tick during a pause is kept for onResume to run.
            synchronized(this@LaunchActivity) {
                pendingNavigation = true
                if (!paused) {
                    pendingNavigation = false
                    gotoNextActivity()
                }
            }
        }
    }

    override fun finish() {
        LaunchActivityLogger.logger.finest("finish")
        // 0 means no enter animation for the next activity. Only this activity's exit is animated.
        overridePendingTransition(0, AnimRes.exitAnimation)

        super.finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Drops the pending splash task so it cannot navigate after back. This Timer cannot be
        // scheduled again.
        timer.cancel()
    }

    /**
     * If child activity intends to do wrapping by calling finish(), we have to check the
     * result depends on the request code. A normal RESULT_OK result code should just launch
     * the app, otherwise the app itself should be ended.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results for any other request code are ignored.
        if (requestCode == 12346 || requestCode == 12344) {
            // RESULT_OK resolves the target again, since the child may have changed state. 3213
            // opens the More tab. Any other result, including a cancel, ends this activity.
            when (resultCode) {

                Activity.RESULT_OK -> {
                    gotoNextActivity()
                }

                // Intent to navigate to more settings screen. If the main screen
                // is the next target, open it on that tab.
                3213 -> {
                    // The tab extra only applies to MAIN. Every other target takes the normal
                    // route.
                    if (resolveLaunchableActivity() == LaunchableActivity.MAIN) {
                        val launchTarget = resolveLaunchTarget()
                        val intent = launchTarget.first
                        intent.putExtra("target_tabpage", TabFragmentContainer.TabPage.TAB_PAGE_MORE)
                        startActivity(intent)
                        finish()
                    } else {
                        gotoNextActivity()
                    }
                }

                else -> finish()
            }
        }
    }

    /**
     * If the splash timer fired while we were paused, the pending navigation
     * is done now.
     */
    override fun onResume() {
        super.onResume()
        synchronized(this) {
            paused = false
            if (pendingNavigation) {
                pendingNavigation = false
                gotoNextActivity()
            }
        }
    }

    /**
     * Marks the activity as paused, so the splash timer defers the navigation.
     */
    override fun onPause() {
        super.onPause()
        synchronized(this) {
            paused = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

}
