/*
 * Base class for toolbar-bearing tab child fragments that run coroutines on the main dispatcher.
 * Once the view exists, it attaches the toolbar found under ResIdTable.toolbar. When the view is
 * destroyed, coroutines launched in this scope are cancelled. The toolbar home button navigates
 * back and always reports it was handled.
 */
package com.torvatec.connride.ui.toolbar

import android.os.Bundle
import android.view.View
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

abstract class TabChildToolbarFragment : TabChildFragment(), ToolbarDelegate, CoroutineScope {
    override var toolbar: CenteredToolbar? = null

    /**
     * A SupervisorJob keeps one failing coroutine from cancelling its siblings. cancelChildren in
     * onDestroyView leaves this job active, so the scope can launch again once the view is
     * recreated.
     */
    private val coroutineJob = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = CoroutineDispatchers.main() + coroutineJob

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachToolbar(view.requireViewById(ResIdTable.toolbar))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        coroutineContext.cancelChildren()
    }

    override fun onHomeButtonPressed(): Boolean {
        navigateBack()
        return true
    }
}
