/*
 * Shows the apps of the currently selected filter in a list and keeps it current. The filters and
 * the selected index live in a FilterList. This fragment exposes them through AppFilterProvider,
 * so the filter screen opened from the toolbar menu can read and change the selection. Every path
 * that changes what should be shown ends in refreshContent: a new index, resuming, or a
 * list-change callback. refreshContent retitles the toolbar and pushes the selected filter's apps
 * into the adapter. The change listener is registered only between onResume and onPause.
 */
package com.torvatec.connride.mona.ui.apps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.feature.mona.MonaLayoutIds
import com.torvatec.connride.feature.mona.MonaMenuIds
import com.torvatec.connride.feature.mona.R
import com.torvatec.connride.mona.ui.apps.filter.AppFilter
import com.torvatec.connride.mona.ui.apps.filter.FilterList
import com.torvatec.connride.mona.ui.apps.filter.MySpinLauncherFilterFragment
import com.torvatec.connride.ui.toolbar.ToolbarFragment
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar
import com.bosch.myspin.launcherlib.AppListManager
import com.bosch.myspin.launcherlib.exceptions.RegionNotSetException
import org.koin.android.ext.android.inject

class MySpinAvailableAppsFragment() : ToolbarFragment(), MySpinLauncherFilterFragment.AppFilterProvider, AppListManager.AppListChangeListener {
    companion object Factory {
        fun newInstance(): MySpinAvailableAppsFragment {
            return MySpinAvailableAppsFragment()
        }
    }

    private val appListManager by inject<AppListManager>()
    /**
     * Lazy because requireContext() throws until the fragment is attached, so this cannot be built
     * at field initialisation.
     */
    private val filterProvider by lazy { FilterList(requireContext(), appListManager) }
    private var appAdapter = MySpinLauncherAppAdapter()

    override val filters: List<AppFilter>
        get() = filterProvider.filters

    override var selectedIndex: Int
        get() = filterProvider.selectedIndex
        set(index) {
        // Stores the index first, so refreshContent reads the newly selected filter for both the
        // title and the list.
        filterProvider.selectedIndex = index
        refreshContent()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(MonaLayoutIds.APPS_AVAILABLE_LIST_FRAGMENT, container, false)

        // Title
        toolbar?.setTitle(filterProvider.selectedFilter.displayName)

        // Adapter
        view.requireViewById<RecyclerView>(R.id.apps_list).apply {
            adapter = appAdapter
        }

        return view
    }

    override fun onToolbarAttached(toolbar: CenteredToolbar) {
        toolbar.inflateMenu(MonaMenuIds.MYSPIN_APPS)
    }

    override fun onMenuItemSelected(itemId: Int): Boolean = when (itemId) {
        R.id.apps_filter -> {
            // The filter screen goes onto the child back stack, which
            // MySpinLauncherActivity.onBackPressed pops before leaving the activity.
            showFragment(MySpinLauncherFilterFragment.Companion.newInstance())
            true
        }
        else -> super.onMenuItemSelected(itemId)
    }

    override fun onResume() {
        super.onResume()

        try {
            // A missing region throws here; the fragment still resumes and shows whatever the
            // filter yields.
            appListManager.registerAppListChangeListener(this)
        } catch (exception: RegionNotSetException) {
            // Ignored while no region is set
        }

        // Refreshes on every resume because changes made while paused were not delivered to this
        // listener.
        refreshContent()
    }

    override fun onPause() {
        try {
            appListManager.unregisterAppListChangeListener(this)
        } catch (exception: RegionNotSetException) {
            // Ignored while no region is set
        }
        super.onPause()
    }

    /**
     * Every change reason triggers a refresh, unlike the installed-apps tab, which reacts to one
     * reason only.
     */
    override fun onAppListChanged(appListChangedReason: AppListManager.AppListChangedReason) {
        refreshContent()
    }

    private fun showFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            // The class name serves as both tag and back-stack name; replace puts the new fragment
            // into R.id.container.
            replace(R.id.container, fragment, fragment.javaClass.name)
            addToBackStack(fragment.javaClass.name)
            commit()
        }
    }

    private fun refreshContent() {
        toolbar?.setTitle(filterProvider.selectedFilter.displayName)
        appAdapter.setApps(filterProvider.selectedFilter.apps)
    }
}
