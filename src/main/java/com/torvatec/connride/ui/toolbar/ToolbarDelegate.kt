/*
 * Shares toolbar wiring between activities and fragments. Implementers supply the toolbar slot and
 * home handling. attachToolbar routes the toolbar's item clicks into onMenuItemSelected, and
 * refreshToolbarMenu re-runs onMenuUpdated.
 */
package com.torvatec.connride.ui.toolbar

import android.view.Menu
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar

interface ToolbarDelegate {

    /**
     * Only the home id is handled; every other id returns false.
     */
    fun onMenuItemSelected(menuItemId: Int) =
        when (menuItemId) {
            android.R.id.home -> onHomeButtonPressed()
            else -> false
        }

    fun onHomeButtonPressed(): Boolean

    fun onToolbarAttached(toolbar: CenteredToolbar) { }

    fun onMenuUpdated(menu: Menu) { }

    var toolbar: CenteredToolbar?

    fun attachToolbar(toolbar: CenteredToolbar) {
        // Attaching the same toolbar again does nothing. A different one takes over after the old
        // one's listener is cleared, so the old one stops calling back.
        if (this.toolbar != toolbar) {
            this.toolbar?.setToolbarListener(null)
            this.toolbar = toolbar

            toolbar.setToolbarListener {
                onMenuItemSelected(it)
            }

            onToolbarAttached(toolbar)
            onMenuUpdated(toolbar.menu)
        }
    }

    fun refreshToolbarMenu() {
        toolbar?.let { toolbar ->
            onMenuUpdated(toolbar.menu)
            toolbar.updateContentInsets()
        }
    }

}
