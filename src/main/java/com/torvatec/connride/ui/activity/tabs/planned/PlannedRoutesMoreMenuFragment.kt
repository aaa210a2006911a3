package com.torvatec.connride.ui.activity.tabs.planned

import android.os.Bundle

import com.torvatec.connride.Drawables
import com.torvatec.connride.StringResources
import com.torvatec.connride.ui.menu.MenuFragment

internal class PlannedRoutesMoreMenuFragment(
    private val delegate: TabCallbacks
) : MenuFragment() {

    private fun createMenu() {
        // Clearing first keeps repeated calls from adding the same items twice.
        clearItems()
        // Each item runs its delegate callback and then dismisses the menu.
        addItemFromResource(menuId = 100, drawableRes = Drawables.q1, textRes = StringResources.D6) {
            delegate.onSecondaryClick()
            dismiss()
        }
        addItemFromResource(menuId = 300, drawableRes = Drawables.l1, textRes = StringResources.k0) {
            delegate.onPrimaryClick()
            dismiss()
        }
    }

    override fun T1(savedInstanceState: Bundle?) {
        // The menu is rebuilt after super.T1 each time it runs.
        super.T1(savedInstanceState)
        createMenu()
    }
}
