/*
 * Starts CradleOnboardingActivity from whichever activity the application currently tracks. If
 * there is no current activity, the call does nothing.
 */
package com.torvatec.connride.feature.cradle.model.helpers

import android.app.Activity
import android.content.Intent

import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.cradle.ui.activity.CradleOnboardingActivity

object CradleOnboardingLauncher {
    private fun currentActivity(): Activity? {
        val welviTixApplication = WelviTixApplication.requireInstance()
        return welviTixApplication.currentActivity
    }

    fun openOnboarding() {
        // Started from the current activity itself, so the launch uses that activity's context and
        // task.
        currentActivity()?.let { activity ->
            activity.startActivity(Intent(activity.applicationContext, CradleOnboardingActivity::class.java))
        }
    }
}
