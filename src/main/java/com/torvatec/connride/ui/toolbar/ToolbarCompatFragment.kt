package com.torvatec.connride.ui.toolbar

import android.os.Bundle
import android.view.View
import androidx.fragment.app.z
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar

/**
 *   This class is a copy of [ToolbarFragment] but subclassing [z] class instead of
 *   [androidx.fragment.app.Fragment].
 */
abstract class ToolbarCompatFragment : z(), ToolbarDelegate {

    override var toolbar: CenteredToolbar? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Same wiring as ToolbarFragment: the toolbar is looked up in each newly created view.
        attachToolbar(view.findViewById(ResIdTable.toolbar))
    }

    override fun onHomeButtonPressed(): Boolean {
        // Returns true even when P0() is null and no back press is forwarded.
        P0()?.onBackPressed()
        return true
    }
}
