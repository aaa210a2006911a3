/*
 * Drives the vertical icon menu beside the home pager: it fills a RecyclerView with item icons,
 * sizes it from its measured height and slides a highlight indicator to the selected entry. The
 * fragment calls setupMenu once after inflating its binding, then selectPosition on every page
 * change, and menu taps go back to the fragment through onSideMenuItemClicked. Sizes stay null
 * until a one-shot pre-draw listener has measured the list; until then selectPosition updates the
 * selection without moving the indicator.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.home

import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.torvatec.connride.feature.cradle.ui.activity.CradleActivity
import com.torvatec.connride.feature.cradle.iconselect.IconAdapter
import kotlin.ExperimentalUnsignedTypes
import kotlin.math.roundToInt

@ExperimentalUnsignedTypes
class CradleHomeLeftMenu(val fragment: CradleHomeFragment) {

    /**
     * Read through the fragment each time, so nothing here works before the fragment has inflated
     * its binding.
     */
    private val binding get() = fragment.binding

    /**
     * This and indicatorSize are set by the first pre-draw pass and are null before it.
     */
    var itemHeight: Int? = null
    var indicatorSize: Int? = null

    /**
     * The cast fails unless setupMenu has installed the IconAdapter.
     */
    private val sideMenuAdapter get() = binding.itemList.adapter as IconAdapter

    private val layoutManager get() = binding.itemList.layoutManager as? LinearLayoutManager

    /**
     * Previous selection, compared with the new one to tell the direction of travel.
     */
    private var lastPosition = 0

    /**
     * Menu index shown in the indicator's top slot; the indicator offset is measured from it.
     */
    private var windowStart = 0

    private val preDrawListener = MenuPreDrawListener()

    /**
     * A user click opens the item of the currently selected page; any other click only selects the
     * page at position.
     */
    private fun onSideMenuItemClicked(position: Int, fromUser: Boolean) {
        if (fromUser) {
            fragment.openSelectedItem()
        } else {
            fragment.selectPage(position)
        }
    }

    /**
     * A null argument leaves that dimension unchanged.
     */
    private fun View.resizeView(width: Int?, height: Int?) {
        layoutParams = layoutParams.apply {
            width?.let { this.width = it }
            height?.let { this.height = it }
        }
    }

    fun selectPosition(position: Int) {
        layoutManager?.scrollToPosition(position)
        sideMenuAdapter.apply {
            selectedIndex = position
            // Rebinds every row so both the old and the new selection redraw.
            notifyItemRangeChanged(0, itemCount)
        }

        // Keep the selected item inside the window of visible menu entries
        val maxDisplayElements = 5
        val sideIndicatorVisibleCount = 4

        val diff = position - lastPosition

        // Detect downwards scrolling
        if (diff > 0 && position > windowStart + maxDisplayElements - 1) {
            // e.g. lastPosition 4, windowStart 0, position 6: diff 2, newEdge 2 - (4 - 4) = 2, so
            // windowStart becomes 2 and the entry sits in slot 4.
            val newEdge = (diff) - (sideIndicatorVisibleCount - (lastPosition - windowStart))
            windowStart += newEdge
        }

        // Detect upwards scrolling
        if (diff < 0 && position < windowStart) {
            // e.g. lastPosition 3, windowStart 2, position 1: newEdge -2 + 1 = -1, so windowStart
            // becomes 1 and the entry sits in slot 0.
            val newEdge = diff + (lastPosition - windowStart)
            windowStart += newEdge
        }
        val finalIndex = position - windowStart
        // Skipped until itemHeight is measured; e.g. slot 3 with 80-pixel items animates the
        // indicator to 240 over 200 ms.
        itemHeight?.let { height ->
            ObjectAnimator.ofFloat(
                binding.menuLeftIndicator,
                View.TRANSLATION_Y,
                finalIndex.toFloat() * height
            ).apply {
                duration = 200L
                start()
            }
        }
        lastPosition = position
    }

    fun setupMenu() {
        binding.run {

            itemList.run {
                layoutManager = object : LinearLayoutManager(fragment.requireContext()) {
                    // Blocks vertical scrolling of the list.
                    override fun canScrollVertically() = false
                }

                // itemHeight is still null on first setup; the pre-draw listener sets iconHeight
                // later.
                val adapter = IconAdapter(
                    fragment.visibleItems.map { IconAdapter.IconItem(it.iconResId) },
                    this@CradleHomeLeftMenu::onSideMenuItemClicked,
                    itemHeight,
                    true
                )
                // No change animation when the selection is updated
                (itemAnimator as SimpleItemAnimator).run {
                    supportsChangeAnimations = false
                }
                this.adapter = adapter

                // The listener removes itself after its first run.
                viewTreeObserver.addOnPreDrawListener(preDrawListener)
            }
        }
    }

    inner class MenuPreDrawListener : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // The list is split into five equal slots; e.g. 400 pixels tall gives items of 80 and
            // an indicator of round(113.14) = 113.
            val itemSize = binding.itemList.measuredHeight / 5F
            itemHeight = itemSize.roundToInt()
            // Indicator is sqrt(2) times the item size
            indicatorSize = (1.4142F * itemSize).roundToInt()
            binding.run {
                menuLeftIndicator.resizeView(indicatorSize, itemHeight)
                contentContainer.resizeView(indicatorSize, null)
            }

            (fragment.activity as? CradleActivity)?.dismissMmcTutorial()

            sideMenuAdapter.iconHeight = itemHeight
            sideMenuAdapter.notifyDataSetChanged()
            // Removing itself stops re-measuring on later frames; returning true lets this frame
            // draw.
            binding.itemList.viewTreeObserver.removeOnPreDrawListener(this)
            return true
        }
    }
}
