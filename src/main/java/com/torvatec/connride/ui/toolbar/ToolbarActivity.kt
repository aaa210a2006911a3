/*
 * Attaches the layout's toolbar in onStart before super.onStart runs. The toolbar home button is
 * mapped to onBackPressed, which always reports it was handled.
 */
package com.torvatec.connride.ui.toolbar

import com.torvatec.connride.ResIdTable
import com.torvatec.connride.ui.BaseActivity
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar

abstract class ToolbarActivity : BaseActivity(), ToolbarDelegate {
    override var toolbar: CenteredToolbar? = null

    override fun onStart() {
        attachToolbar(requireViewById(ResIdTable.toolbar))
        super.onStart()
    }

    override fun onHomeButtonPressed(): Boolean {
        onBackPressed()
        return true
    }
}
