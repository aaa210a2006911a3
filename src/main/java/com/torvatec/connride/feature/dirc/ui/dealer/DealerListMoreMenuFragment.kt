/*
 * Builds a two-entry menu for the dealer list, choosing a preferred dealer or deleting dealers,
 * whose taps call the delegate and then dismiss the menu.
 */
package com.torvatec.connride.feature.dirc.ui.dealer

import android.os.Bundle
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.StringResources
import com.torvatec.connride.ui.menu.MenuFragment

class DealerListMoreMenuFragment(
    private val delegate: DealerListListener
) : MenuFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        createMenu()
    }

    private fun createMenu() {
        // Clearing first keeps a repeated onCreate from duplicating the entries.
        clearItems()

        // The preferred-dealer entry calls onCancel; the delete entry calls onConfirm.
        addTintableItemFromResource(100, DrawableRes.preferredDealerIcon, false, StringResources.choosePreferredDealer) {
            delegate.onCancel()
            dismiss()
        }
        addItemFromResource(300, DrawableRes.deleteIcon, StringResources.deleteDealers) {
            delegate.onConfirm()
            dismiss()
        }
    }
}
