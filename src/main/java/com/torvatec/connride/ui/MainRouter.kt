/*
 * The app's router as the V2B feature calls it, declared nowhere in the tree: MainActivity, which
 * holds the tabs, implements it. Features start before the main screen exists, so Koin hands out
 * [CurrentMainRouter], which passes each call to the MainActivity on screen (none: dropped).
 */
package com.torvatec.connride.ui

import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.ui.tabfragment.TabChildFragment

interface MainRouter {
    /** Pushes [fragment] onto the shown tab. */
    fun show(fragment: TabChildFragment, deeplinkReceived: Boolean = false)

    /** Pushes [fragment] onto the shown tab; without [addToBackStack] it takes the place of the tab's pushed screens. */
    fun showFragment(fragment: TabChildFragment, addToBackStack: Boolean)

    /** The worker's name for [show]. */
    fun navigate(fragment: TabChildFragment) = show(fragment)
}

object CurrentMainRouter : MainRouter {
    private val main get() = WelviTixApplication.getInstance().getCurrentActivity() as? MainRouter

    override fun show(fragment: TabChildFragment, deeplinkReceived: Boolean) { main?.show(fragment, deeplinkReceived) }

    override fun showFragment(fragment: TabChildFragment, addToBackStack: Boolean) { main?.showFragment(fragment, addToBackStack) }
}
