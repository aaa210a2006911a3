/*
 * Attaches the toolbar from the fragment's view once it is created. The home button is forwarded
 * to the activity's back press, and true is returned even when no activity is attached.
 */
package com.torvatec.connride.ui.toolbar

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar

abstract class ToolbarFragment : Fragment(), ToolbarDelegate {

    override var toolbar: CenteredToolbar? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachToolbar(view.requireViewById(ResIdTable.toolbar))
    }

    override fun onHomeButtonPressed(): Boolean {
        activity?.onBackPressed()
        return true
    }
}
