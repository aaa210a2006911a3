/*
 * Supplies a view pager with two tab pages, recorded trips and planned routes, each described by a
 * TabItem that holds its tab type, icon resource and fragment factory. The pager calls getCount
 * and getItem to build pages, the tab layout calls a to load each icon, and getTabType maps a
 * position back to its type. Every lookup indexes tabItems directly, so the list order is the tab
 * order and a position outside 0..1 throws.
 */
package com.torvatec.connride.ui.activity.tabs

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.torvatec.connride.Drawables
import com.torvatec.connride.ui.activity.ActivityFragment
import com.torvatec.connride.ui.activity.tabs.planned.PlannedRoutesTabFragment
import com.torvatec.connride.ui.activity.tabs.planned.PlannedRoutesViewModel
import com.torvatec.connride.ui.activity.tabs.recorded.RecordedTripsTabFragment
import com.torvatec.connride.ui.activity.tabs.recorded.RecordedTripsTabViewModel
import com.google.android.material.tabs.IconTabLayout

@SuppressLint("WrongConstant")
internal class ActivityTabFragmentAdapter(
    fragmentManager: FragmentManager,
    private val recordedTripsTabViewModel: RecordedTripsTabViewModel,
    private val plannedRoutesViewModel: PlannedRoutesViewModel
) : FragmentStatePagerAdapter(fragmentManager, 1), IconTabLayout.a_2 {
    /**
     * Position 0 is RECORDED and position 1 is PLANNED; reordering this list reorders pages, icons
     * and getTabType results together.
     */
    private val tabItems = listOf(
        TabItem(
            tabType = ActivityFragment.ActivityTabType.RECORDED,
            icon = Drawables.I2,
            createFragment = ::createRecordedActivityTabFragment
        ),
        TabItem(
            tabType = ActivityFragment.ActivityTabType.PLANNED,
            icon = Drawables.K2,
            createFragment = ::createPlannedActivityTabFragment
        )
    )

    override fun getCount(): Int = tabItems.size

    /**
     * Each call builds a new fragment that is handed the view model given to this adapter.
     */
    override fun getItem(position: Int): Fragment = tabItems[position].createFragment()

    /**
     * The icon is resolved against the caller's context; the result is null when
     * AppCompatResources cannot load it.
     */
    override fun a(context: Context, position: Int): Drawable? =
        AppCompatResources.getDrawable(context, tabItems[position].icon)

    internal fun getTabType(position: Int): ActivityFragment.ActivityTabType = tabItems[position].tabType

    private fun createRecordedActivityTabFragment() = RecordedTripsTabFragment(recordedTripsTabViewModel)
    private fun createPlannedActivityTabFragment() = PlannedRoutesTabFragment(plannedRoutesViewModel)

    /**
     * Pairs a tab's type and icon resource with a factory that is called once for each page the
     * pager requests.
     */
    private data class TabItem(
        val tabType: ActivityFragment.ActivityTabType,
        val icon: Int,
        val createFragment: () -> Fragment
    )
}
