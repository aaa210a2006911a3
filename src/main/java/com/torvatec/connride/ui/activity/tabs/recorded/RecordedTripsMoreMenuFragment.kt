/*
 * Builds a menu of up to three actions, each forwarding to one RecordedTripsCallbacks method and
 * then dismissing the menu. The middle action is added only when showExtraOption is true, and the
 * items are built when onCreate runs.
 */
package com.torvatec.connride.ui.activity.tabs.recorded

import android.os.Bundle

import com.torvatec.connride.DrawableRes
import com.torvatec.connride.StringResources
import com.torvatec.connride.ui.menu.MenuFragment

internal class RecordedTripsMoreMenuFragment(
    private val delegate: RecordedTripsCallbacks,
    private val showExtraOption: Boolean = true
) : MenuFragment() {
    private fun createMenuItems() {
        // Clearing first keeps a repeated onCreate from adding the items twice.
        clearItems()
        // Item ids are fixed at 100, 200 and 300, so each action keeps the same id whether or not
        // the middle item is present.
        addItemFromResource(100L, DrawableRes.primaryItemIcon, StringResources.primaryItemTitle) {
            delegate.onStart()
            dismiss()
        }

        if (showExtraOption) {
            addItemFromResource(200L, DrawableRes.extraItemIcon, StringResources.extraItemTitle) {
                delegate.onRefresh()
                dismiss()
            }
        }

        addItemFromResource(300L, DrawableRes.lastItemIcon, StringResources.lastItemTitle) {
            delegate.onStop()
            dismiss()
        }
    }

    /**
     * super.onCreate runs first, so the menu is set up before items are added.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createMenuItems()
    }
}
