/*
 * Supplies the side-view slider with one SideViewFragment per color code of the current bike.
 * setState swaps in a new id and codes only when either differs, bumps the generation and notifies
 * the pager. Because every page reports POSITION_NONE, the pager then recreates every page.
 */
package com.torvatec.connride.ui.more.editbike

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * PagerAdapter for the side view images slider.
 */
class SideViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var bikeId: Long = 0L

    private var generation: Long = 0L

    var colorCodes: List<String> = emptyList()
        private set

    override fun getCount(): Int = colorCodes.size

    override fun getItem(position: Int): Fragment = SideViewFragment.newInstance(colorCodes[position], bikeId)

    override fun getItemPosition(`object`: Any) = POSITION_NONE

    /**
     * Generation sits in the upper 32 bits so ids stay unique per state, e.g. generation 1,
     * position 2 gives 4294967298.
     */
    override fun getItemId(position: Int): Long = (generation shl 32) + position

    fun setState(state: EditBikeState) {
        // Only update the adapter content if the state actually changed for relevant parameters.
        if (bikeId != state.bikeId || this.colorCodes != state.colorCodes) {
            bikeId = state.bikeId
            colorCodes = state.colorCodes
            // Bumped before notifying, so getItemId returns fresh ids and stale fragments are not
            // reused.
            generation++
            notifyDataSetChanged()
        }
    }
}
