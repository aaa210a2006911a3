/*
 * Builds the trip details pages for one trip id: overview, graph, cockpit and photos, with fixed
 * page ids 0 to 3. The flags cockpitEnabled and photosEnabled decide which ids are shown. Overview
 * and photos are always shown, graph only when cockpit is on, and the cockpit page only when both
 * flags are on. getItemId maps each position to a page id, and getItem and the icon lookup both go
 * through it, so pages and icons stay in step.
 */
package com.torvatec.connride.ui.trip.details

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.torvatec.connride.DrawableRes
import com.torvatec.connride.ui.trip.details.cockpit.TripDetailsCockpitFragment
import com.torvatec.connride.ui.trip.details.graph.TripDetailsGraphFragment
import com.torvatec.connride.ui.trip.details.overview.TripDetailsOverviewFragment
import com.torvatec.connride.ui.trip.details.photo.TripDetailsPhotoFragment
import com.google.android.material.tabs.IconTabLayout

/**
 * Only the page on screen moves to the resumed state; the other pages stop at started.
 */
class TripDetailsPagerAdapter(
    fragmentManager: FragmentManager,
    private val tripId: Long
) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT),
    IconTabLayout.a_2 {

    override fun a(
        context: Context,
        position: Int
    ): Drawable? {
        // Icons follow the page id, not the position, so with only cockpit on, position 2 gets the
        // photo icon.
        return when (getItemId(position)) {
            0L -> AppCompatResources.getDrawable(context, DrawableRes.ic_trip_details_overview)
            1L -> AppCompatResources.getDrawable(context, DrawableRes.ic_trip_details_graph)
            2L -> AppCompatResources.getDrawable(context, DrawableRes.ic_trip_details_cockpit)
            3L -> AppCompatResources.getDrawable(context, DrawableRes.ic_trip_details_photo)
            else -> throw IndexOutOfBoundsException()
        }
    }

    /**
     * These counts match the branches of getItemId: 2 pages with both flags off or only photos on,
     * 3 with cockpit alone, and 4 with both on.
     */
    override fun getCount(): Int {
        return when {
            cockpitEnabled && !photosEnabled -> 3
            cockpitEnabled && photosEnabled -> 4
            else -> 2
        }
    }

    /**
     * After notifyDataSetChanged the pager calls this for each live fragment. POSITION_NONE makes
     * the pager destroy that page, and a different number moves it. The photo page is never
     * dropped, only moved among positions 1, 2 and 3.
     */
    override fun getItemPosition(item: Any): Int {
        return when (item) {
            is TripDetailsOverviewFragment -> 0
            is TripDetailsGraphFragment ->
                if (cockpitEnabled) {
                    1
                } else {
                    PagerAdapter.POSITION_NONE
                }
            is TripDetailsCockpitFragment ->
                when {
                    cockpitEnabled && photosEnabled -> 2
                    else -> PagerAdapter.POSITION_NONE
                }
            is TripDetailsPhotoFragment ->
                when {
                    cockpitEnabled && photosEnabled -> 3
                    cockpitEnabled && !photosEnabled -> 2
                    else -> 1
                }
            else -> throw IndexOutOfBoundsException()
        }
    }

    override fun getItem(position: Int): Fragment {
        return when (getItemId(position)) {
            0L -> TripDetailsOverviewFragment.newInstance(tripId)
            1L -> TripDetailsGraphFragment.newInstance(tripId)
            2L -> TripDetailsCockpitFragment.newInstance(tripId)
            3L -> TripDetailsPhotoFragment.newInstance(tripId)
            else -> throw IndexOutOfBoundsException()
        }
    }

    /** The page fragment the pager holds at [position], by the tag FragmentPagerAdapter gives it. */
    fun getFragment(position: Int): Fragment? = fragments[getItemId(position)]

    /**
     * Filled only in instantiateItem, so getFragment returns null for a page the pager has not
     * built yet.
     */
    private val fragments = mutableMapOf<Long, Fragment>()

    override fun instantiateItem(container: android.view.ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { fragments[getItemId(position)] = it as Fragment }

    // Page ids: 0 overview, 1 graph, 2 cockpit, 3 photos
    override fun getItemId(position: Int): Long {
        return when {
            // With cockpit on and photos off, position 2 shows photos (id 3), so the cockpit page
            // is left out.
            cockpitEnabled && !photosEnabled ->
                when (position) {
                    0 -> 0L
                    1 -> 1L
                    2 -> 3L
                    else -> throw IndexOutOfBoundsException()
                }
            // This branch is reached only when both flags are on, because the branch above takes
            // cockpit on with photos off.
            cockpitEnabled && cockpitEnabled ->
                when (position) {
                    0 -> 0L
                    1 -> 1L
                    2 -> 2L
                    3 -> 3L
                    else -> throw IndexOutOfBoundsException()
                }
            else ->
                when (position) {
                    0 -> 0L
                    1 -> 3L
                    else -> throw IndexOutOfBoundsException()
                }
        }
    }


    /**
     * The equality check skips the pager refresh when a flag is set to the value it already has.
     */
    var cockpitEnabled = false
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    var photosEnabled = false
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

}
