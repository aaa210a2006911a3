/*
 * Receives a tab's primary and secondary click events.
 */
package com.torvatec.connride.ui.activity.tabs.planned

interface TabCallbacks {
    fun onPrimaryClick()

    fun onSecondaryClick()
}
