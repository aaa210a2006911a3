/*
 * Shows the parent fragment's filters as a single-choice list, with each row showing a name and an
 * app count. Tapping a row writes its position back to the parent and pops the back stack. The
 * parent must implement AppFilterProvider, which is first looked up in onCreateView.
 */
package com.torvatec.connride.mona.ui.apps.filter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Checkable
import android.widget.ListView
import android.widget.TextView
import com.torvatec.connride.feature.mona.IdRes
import com.torvatec.connride.feature.mona.MonaLayoutIds
import com.torvatec.connride.ui.toolbar.ToolbarCompatFragment

internal class MySpinLauncherFilterFragment : ToolbarCompatFragment() {
    internal interface AppFilterProvider {
        val filters: List<AppFilter>

        var selectedIndex: Int
    }

    // The parent fragment supplies the filters and keeps the current selection.
    private val filterProvider: AppFilterProvider by lazy {
        val parent = parentFragment

        // Throws ClassCastException when there is no parent or the parent does not implement the
        // interface.
        parent as? AppFilterProvider
            ?: throw ClassCastException("Parent $parent must implement ${AppFilterProvider::class.java.name}")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(MonaLayoutIds.filter_list_fragment, container, false)

        // Rows keep the provider's order, so a list position equals selectedIndex.
        listAdapter = (AppFilterAdapter(requireContext(), MonaLayoutIds.filter_list_item, filterProvider.filters))

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        // Choice mode must be set first, because ListView ignores item checks in the default none
        // mode.
        listView.setItemChecked(filterProvider.selectedIndex, true)
    }

    override fun onListItemClick(listView: ListView, clickedView: View, position: Int, id: Long) {
        (clickedView as? Checkable)?.isChecked = true

        // The selection is stored in the parent before popping, so the parent sees the new filter
        // when this fragment leaves.
        filterProvider.selectedIndex = position

        fragmentManager?.popBackStack()
    }

    private class AppFilterAdapter(context: Context, resource: Int, objects: List<AppFilter?>)
        : ArrayAdapter<AppFilter?>(context, resource, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Recycled rows are reused. The row layout must contain both text views, or
            // requireViewById throws.
            val view: View = convertView ?: LayoutInflater.from(context)
                .inflate(MonaLayoutIds.filter_list_item, parent, false)

            val item: AppFilter? = getItem(position)

            if (item != null) {
                val headingView: TextView = view.requireViewById(IdRes.filter_heading)
                headingView.text = item.displayName

                val appCountLabel: TextView = view.requireViewById(IdRes.filter_app_count)
                // A filter with twelve apps shows "(12)".
                appCountLabel.text = "(" + item.appCount + ")"
            }

            return view
        }
    }

    internal companion object {
        internal fun newInstance(): MySpinLauncherFilterFragment =
            MySpinLauncherFilterFragment()
    }
}
