/*
 * Declares the four actions the lock screen view model forwards to its delegate.
 */
package com.torvatec.connride.ui.lockscreen

interface LockScreenCallbacks {
    fun dismiss()
    fun showNavigation()
    fun openMapProjection()
    fun showMonaPrompt()
}
