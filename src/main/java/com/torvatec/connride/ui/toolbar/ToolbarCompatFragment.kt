package com.torvatec.connride.ui.toolbar

import android.os.Bundle
import android.view.View
import androidx.fragment.app.ListFragment
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar

/**
 *   This class is a copy of [ToolbarFragment] but subclassing [ListFragment] class instead of
 *   [androidx.fragment.app.Fragment].
 */
abstract class ToolbarCompatFragment : ListFragment(), ToolbarDelegate {

    override var toolbar: CenteredToolbar? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Same wiring as ToolbarFragment: the toolbar is looked up in each newly created view.
        attachToolbar(view.requireViewById(ResIdTable.toolbar))
    }

    override fun onHomeButtonPressed(): Boolean {
        // Returns true even when activity is null and no back press is forwarded.
        activity?.onBackPressed()
        return true
    }
}
