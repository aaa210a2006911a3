package com.torvatec.connride.ui.bike.info

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class BikePagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private val bikes = mutableListOf<Long>()

    /**
     * FragmentStateAdapter checks this against getItemId to decide which saved pages to keep. Item
     * ids are bike ids, so a removed bike's page is discarded.
     */
    override fun containsItem(itemId: Long): Boolean {
        // item ids are bike ids, so every id of a listed bike is available
        return bikes.contains(itemId)
    }

    //called when pagers current fragment is displayed
    override fun createFragment(position: Int): Fragment {
        val active = bikes[position]
        return BikeInfoPageFragment.newInstance(active)
    }

    override fun getItemCount(): Int {
        return bikes.size
    }

    /**
     * Also updates Adapter by notifying him about data set changed
     */
    fun setBikes(bikes: List<Long>) {
        // Unchanged content skips the notification, so the pages are not rebuilt.
        if (this.bikes != bikes) {
            this.bikes.clear()
            this.bikes.addAll(bikes)
            notifyDataSetChanged()
        }
    }

    override fun getItemId(position: Int): Long {
        // Positions outside 0 until size throw, with the size included in the message.
        if (position >= bikes.size || position < 0) {
            throw IndexOutOfBoundsException("index for ItemId is invalid: position: $position bike-size: ${bikes.size}")
        }
        return bikes[position]
    }
}
