/*
 * Shows a menu with two entries that forward taps to a TabCallbacks delegate: id 100 calls
 * onSecondaryClick and id 300 calls onPrimaryClick, and each then dismisses the menu.
 */
package com.torvatec.connride.ui.activity.tabs.planned

import android.os.Bundle

import com.torvatec.connride.Drawables
import com.torvatec.connride.StringResources
import com.torvatec.connride.ui.menu.MenuFragment

internal class PlannedRoutesMoreMenuFragment(
    private val delegate: TabCallbacks
) : MenuFragment() {

    /**
     * Clearing first means rebuilding on each onCreate never duplicates entries.
     */
    private fun createMenu() {
        clearItems()
        addItemFromResource(id = 100, imageResId = Drawables.q1, nameResId = StringResources.tripImportHeader) {
            delegate.onSecondaryClick()
            dismiss()
        }
        addItemFromResource(id = 300, imageResId = Drawables.l1, nameResId = StringResources.k0) {
            delegate.onPrimaryClick()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The menu is rebuilt after super.onCreate each time it runs.
        super.onCreate(savedInstanceState)
        createMenu()
    }
}
