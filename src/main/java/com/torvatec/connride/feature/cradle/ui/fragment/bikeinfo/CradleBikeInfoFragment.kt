/*
 * Hosts a four-page ViewPager2 of bike info fragments that changes pages only through
 * setCurrentItem, driven by MMC keys, with touch events from CradleTouchController forwarded to
 * the root view. The two placeholder pages at the ends stand in for the real pages next to them,
 * so stepping past either end jumps to the opposite real page, which gives a wrap-around. The
 * selected real page's enum name is saved in CradleSettings on each selection and restored when
 * the view is created. All three listeners are registered in onResume and removed in onPause.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.torvatec.cnrd.feature.cradle.databinding.CradlePagerBinding3
import com.torvatec.connride.feature.cradle.child.ChildFragmentHost
import com.torvatec.connride.feature.cradle.model.input.MmcInputController
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.feature.cradle.model.input.MmcSource
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.feature.cradle.ui.view.CradleTouchController

@ExperimentalUnsignedTypes
class CradleBikeInfoFragment : ChildFragmentHost() {

    /**
     * Order is load-bearing because ordinals are used as pager positions: 0 mirrors
     * BIKE_INFO_TILES at 2, and 3 mirrors BIKE_INFO_ANGLE at 1.
     */
    enum class BikeInfoItems { PLACEHOLDER_TILES, BIKE_INFO_ANGLE, BIKE_INFO_TILES, PLACEHOLDER_ANGLE }

    lateinit var binding: CradlePagerBinding3

    /**
     * The fragment instances are built once per host, and the adapter hands out these same
     * objects.
     */
    val items: List<BikeInfoBaseFragment> = BikeInfoItems.values().map {
        when (it) {
            BikeInfoItems.PLACEHOLDER_TILES -> BikeInfoTileFragment2.newInstance()
            BikeInfoItems.BIKE_INFO_ANGLE -> BikeInfoTileFragment.create()
            BikeInfoItems.BIKE_INFO_TILES -> BikeInfoTileFragment2.newInstance()
            BikeInfoItems.PLACEHOLDER_ANGLE -> BikeInfoTileFragment.create()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = CradlePagerBinding3.inflate(inflater)
        binding.lifecycleOwner = viewLifecycleOwner

        binding.pager.apply {
            adapter = PageAdapter(this@CradleBikeInfoFragment)
            // All four pages are kept alive, so the placeholder jumps swap to pages that already
            // exist.
            offscreenPageLimit = items.size
            isUserInputEnabled = false
            clipChildren = false
            clipToPadding = false
        }

        restoreSavedItem()
        return binding.root
    }

    private fun restoreSavedItem() {
        // Restore the previous pager position
        val chartPagerPos = try {
            // A stored name that does not match a constant throws IllegalArgumentException and
            // falls back to the angle page.
            BikeInfoItems.valueOf(CradleSettings.instance.currentBikeInfoScreen).ordinal
        } catch (_: IllegalArgumentException) {
            BikeInfoItems.BIKE_INFO_ANGLE.ordinal
        }
        binding.pager.setCurrentItem(chartPagerPos, false)
    }

    override fun onPause() {
        CradleTouchController.instance.removeListener(touchListener)
        MmcInputController.instance.removeListener(mmcKeyListener)
        binding.pager.unregisterOnPageChangeCallback(pageChangeListener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        MmcInputController.instance.addListener(mmcKeyListener)
        CradleTouchController.instance.addListener(touchListener)
        binding.pager.registerOnPageChangeCallback(pageChangeListener)
    }

    private inner class PageAdapter(parent: Fragment) : FragmentStateAdapter(parent) {
        override fun getItemCount(): Int {
            return items.size
        }

        override fun createFragment(position: Int): Fragment {
            return items[position]
        }
    }

    private val touchListener = CradleTouchController.SwipeListener { event, _ ->
        binding.root.dispatchTouchEvent(event)
    }

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            val pager = binding.pager
            // When a drag starts or a scroll settles on a placeholder, the pager jumps without
            // animation to the real page it mirrors; for example, settling on 0 jumps to 2.
            if (state == ViewPager2.SCROLL_STATE_DRAGGING ||
                state == ViewPager2.SCROLL_STATE_IDLE
            ) {
                if (pager.currentItem == BikeInfoItems.PLACEHOLDER_TILES.ordinal) {
                    pager.setCurrentItem(BikeInfoItems.BIKE_INFO_TILES.ordinal, false)
                } else if (pager.currentItem == BikeInfoItems.PLACEHOLDER_ANGLE.ordinal) {
                    pager.setCurrentItem(BikeInfoItems.BIKE_INFO_ANGLE.ordinal, false)
                }
            }
        }

        override fun onPageSelected(position: Int) {
            // Placeholder positions are mapped to their real page before saving, so a placeholder
            // name is never stored; position 3 saves BIKE_INFO_ANGLE.
            val pos = if (position == BikeInfoItems.PLACEHOLDER_TILES.ordinal) {
                BikeInfoItems.BIKE_INFO_TILES.ordinal
            } else if (position == BikeInfoItems.PLACEHOLDER_ANGLE.ordinal) {
                BikeInfoItems.BIKE_INFO_ANGLE.ordinal
            } else {
                position
            }

            BikeInfoItems.values().getOrNull(pos)?.let {
                CradleSettings.instance.currentBikeInfoScreen = it.name
            }
        }
    }

    private fun scrollByOffset(offset: Int) {
        val pager = binding.pager
        // The target is clamped to 0..3; for example, position 2 plus 5 becomes 3, which the
        // page-change callback then redirects to 1.
        pager.setCurrentItem((pager.currentItem + offset).coerceIn(items.indices))
    }

    private fun findCurrentItem(): BikeInfoBaseFragment {
        val currentItem = binding.pager.currentItem.coerceIn(0..BikeInfoItems.values().size)
        return items[BikeInfoItems.values()[currentItem].ordinal]
    }

    /**
     * The current page gets the key first and the host acts only if it returns false; LEFT pops
     * child fragments, UP moves forward by steps, and DOWN moves back by steps.
     */
    private val mmcKeyListener = MmcInputController.Listener { key, mmcSource, steps ->
        if (findCurrentItem().handleMmcKey(key, mmcSource, steps)) return@Listener

        // Only handle the input here if the current fragment
        // has not processed it
        when (key) {
            MmcKey.LEFT -> {
                popAllChildFragments()
            }
            MmcKey.UP -> {
                scrollByOffset(steps)
            }
            MmcKey.DOWN -> {
                scrollByOffset(-steps)
            }
            else -> {
            }
        }
    }

    companion object {
        fun create() = CradleBikeInfoFragment()
    }
}
