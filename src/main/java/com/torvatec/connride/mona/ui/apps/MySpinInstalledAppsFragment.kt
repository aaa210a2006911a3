/*
 * Lists the installed apps and lets the user reorder them by dragging. On each resume, and
 * whenever the install state changes, installedApps is loaded again, sorted with
 * MySpinAppSorting's comparator and handed to the adapter. Drag steps reach the adapter's
 * moveItem, which reorders its list and saves the order through MySpinAppSorting. As in the
 * available-apps tab, the change listener is registered only between onResume and onPause, and a
 * missing region is ignored.
 */
package com.torvatec.connride.mona.ui.apps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.feature.mona.MonaLayoutIds
import com.torvatec.connride.feature.mona.MonaStringIds
import com.torvatec.connride.feature.mona.R
import com.torvatec.connride.mona.myspin.apps.MySpinAppSorting
import com.torvatec.connride.ui.toolbar.ToolbarFragment
import com.torvatec.connride.ui.widget.ItemMoveCallback
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar
import com.bosch.myspin.launcherlib.AppListManager
import com.bosch.myspin.launcherlib.exceptions.RegionNotSetException
import org.koin.android.ext.android.inject

class MySpinInstalledAppsFragment : ToolbarFragment(), AppListManager.AppListChangeListener {
    private val appListManager by inject<AppListManager>()
    private val appAdapter = MySpinLauncherAppAdapter()

    companion object Factory {
        fun newInstance(): MySpinInstalledAppsFragment {
            return MySpinInstalledAppsFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Reuses the available-apps layout and finds its toolbar directly in the inflated view to
        // set a fixed title.
        val view = inflater.inflate(MonaLayoutIds.APPS_AVAILABLE_LIST_FRAGMENT, container, false)

        // Title
        view.requireViewById<CenteredToolbar>(R.id.toolbar).setTitle(MonaStringIds.APPS_INSTALLED)

        // Adapter
        val recyclerView = view.requireViewById<RecyclerView>(R.id.apps_list)
        recyclerView.apply {
            adapter = appAdapter
        }

        // ItemTouchHelper calls onMove for each step of a drag. Returning true tells it the
        // adapter has already moved the item, so the drag continues from the new position.
        val itemTouchHelpCallback = object : ItemMoveCallback() {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                appAdapter.moveItem(viewHolder.adapterPosition, target.adapterPosition)
                return true
            }
        }
        val itemTouchHelper = ItemTouchHelper(itemTouchHelpCallback)
        itemTouchHelper.attachToRecyclerView(recyclerView)

        return view
    }

    override fun onPause() {
        try {
            appListManager.unregisterAppListChangeListener(this)
        } catch (exception: RegionNotSetException) {
            // Ignored while no region is set
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // A missing region throws here and is ignored; the installed list is loaded regardless.
        try {
            appListManager.registerAppListChangeListener(this)
        } catch (exception: RegionNotSetException) {
            // Ignored while no region is set
        }

        // Reloads on every resume because install changes made while paused were not delivered.
        loadInstalledApps()
    }


    override fun onAppListChanged(appListChangedReason: AppListManager.AppListChangedReason) {
        when (appListChangedReason) {
            // Only INSTALLATION_STATE changes reload the list; any other reason leaves the current
            // order and contents untouched.
            AppListManager.AppListChangedReason.INSTALLATION_STATE -> loadInstalledApps()
            else -> {}
        }
    }

    private fun loadInstalledApps() {
        // Replaces the adapter's whole list with a freshly sorted copy each time.
        appAdapter.setApps(appListManager.installedApps.sortedWith(MySpinAppSorting.getComparator()))
    }
}
