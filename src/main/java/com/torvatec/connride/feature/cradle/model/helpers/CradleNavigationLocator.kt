/*
 * Looks up the CradleNavigationFragment in the application's current activity. It returns null
 * when that activity is not a CradleActivity or no fragment sits under the tag.
 */
package com.torvatec.connride.feature.cradle.model.helpers

import androidx.fragment.app.Fragment

import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.cradle.ui.activity.CradleActivity
import com.torvatec.connride.feature.cradle.ui.fragment.navigation.CradleNavigationFragment

object CradleNavigationLocator {
    private fun findFragment(tag: String): Fragment? {
        val welviTixApplication = WelviTixApplication.requireInstance()
        val cradleActivity = welviTixApplication.currentActivity as? CradleActivity

        return cradleActivity?.supportFragmentManager?.findFragmentByTag(tag)
    }

    fun navigationFragment(): CradleNavigationFragment? {
        // The tag is the fragment's fully qualified class name, so the fragment must have been
        // added with that tag.
        return findFragment(CradleNavigationFragment::class.java.name) as? CradleNavigationFragment
    }
}
