/*
 * Base class for the scrollable settings lists. Subclasses supply a title and the items; this
 * class inflates the layout, adds the item views, tracks a single selected index and keeps that
 * item scrolled into view. Input comes from MMC keys (move, activate, back), from swipes forwarded
 * to the container, from MMC availability (which toggles subtitles) and from map positions
 * (leaving the screen above a speed threshold). All of these are registered in onResume and
 * removed in onPause, so only a resumed list receives input.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.conhub.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.torvatec.cnrd.feature.cradle.databinding.CradleScrollViewBinding
import com.torvatec.connride.feature.cradle.child.ChildFragmentHost
import com.torvatec.connride.feature.cradle.model.input.MmcInputController
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.feature.cradle.model.input.MmcSource
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputAvailability
import com.torvatec.connride.feature.cradle.model.settings.SettingsItem
import com.torvatec.connride.feature.cradle.ui.fragment.conhub.LandscapeConHubFragment
import com.torvatec.connride.feature.cradle.ui.view.CradleTouchController
import com.torvatec.connride.feature.cradle.ui.view.WhileDrivingWarning
import com.torvatec.connride.navigation.component.Positioning
import com.torvatec.connride.navigation.model.MapPosition
import kotlin.math.absoluteValue

@ExperimentalUnsignedTypes
abstract class SettingsListFragment : ChildFragmentHost() {

    private lateinit var binding: CradleScrollViewBinding

    /**
     * Subclasses assign this in createItems, and they use its positions as selection indices.
     */
    var items: List<SettingsItem> = emptyList()
    private var selectedIndex = 0

    abstract fun getTitle(): String

    abstract fun createItems(inflater: LayoutInflater)

    /**
     * Falls back to 0 when no item is enabled.
     */
    private fun findFirstEnabledIndex(): Int = items.indexOfFirst { it.isEnabled }.coerceAtLeast(0)

    /**
     * Falls back to lastIndex when no item is enabled, which is -1 for an empty list.
     */
    private fun findLastEnabledIndex(): Int = items.indexOfLast { it.isEnabled }.takeIf { it >= 0 } ?: items.lastIndex

    /**
     * Checks only the selected item and scrolls it into view. items must be non-empty and
     * selectedIndex must be in range, or the lookup throws.
     */
    private fun updateSelection() {
        items.forEachIndexed { index, item -> item.setChecked(index == selectedIndex) }
        scrollToView(items[selectedIndex].view)
    }

    private fun updateItemsAvailability(available: Boolean) {
        items.forEach { it.setSubtitleVisible(available) }
    }

    private fun onMmcAvailabilityChanged(available: Boolean) {
        updateItemsAvailability(available)
    }

    private fun onMmcKeyPressed(key: MmcKey, source: MmcSource, count: Int) {
        // UP moves toward higher indices and DOWN toward lower ones, by count steps. RIGHT clicks
        // the selected item and LEFT pops every child fragment.
        when (key) {
            MmcKey.UP -> moveSelectionBy(count)
            MmcKey.DOWN -> moveSelectionBy(-count)
            MmcKey.RIGHT -> activateSelected()
            MmcKey.LEFT -> popAllChildFragments()
            else -> Unit
        }
    }

    private fun onMapPositionChanged(position: MapPosition) {
        // Runs on each position update; above the speed threshold it warns and then opens the
        // ConHub screen.
        if (WhileDrivingWarning.instance.isAboveSpeedThreshold()) {
            WhileDrivingWarning.instance.showWarning()
            // Go back to the ConHub screen
            openChildFragment(LandscapeConHubFragment::class.java.name)
        }
    }

    /**
     * Swipes from the shared touch controller are replayed on the container frame as ordinary
     * touch events.
     */
    private val touchListener = CradleTouchController.SwipeListener { event, xDiffOfLastTwoEvents ->
        dispatchTouchEvent(event, xDiffOfLastTwoEvents)
    }

    private fun dispatchTouchEvent(event: MotionEvent, xDiffOfLastTwoEvents: Float) {
        binding.containerFrame.dispatchTouchEvent(event)
    }

    private val availabilityObserver = Observer<Boolean> { onMmcAvailabilityChanged(it) }

    private val mapPositionListener = Positioning.MapPositionListener { onMapPositionChanged(it) }

    private val mmcKeyListener = MmcInputController.Listener { key, source, count -> onMmcKeyPressed(key, source, count) }

    /**
     * Takes one step per count so that each step can skip disabled items, then refreshes the
     * selection once. For example, from 0 with item 1 disabled and offset 2, the first step lands
     * on 2 and the second on 3 if it is enabled.
     */
    private fun moveSelectionBy(offset: Int) {
        val count = offset.absoluteValue

        if (count > 0) {
            repeat(count) { moveSelection(offset > 0) }
        }

        updateSelection()
    }

    // Steps to the next enabled item in the given direction unless the selection is already at the outermost enabled one
    private fun moveSelection(forward: Boolean) {
        if (selectedIndex == (if (forward) findLastEnabledIndex() else findFirstEnabledIndex())) {
            return
        }

        // The do-while always moves at least once before testing isEnabled, so it passes over any
        // disabled items in between.
        do {
            if (forward) selectedIndex++ else selectedIndex--
        } while (!items[selectedIndex].isEnabled)
    }

    private fun activateSelected() {
        items[selectedIndex].onClick()
    }

    /**
     * Scrolls only as far as needed when the view is partly outside the window starting at
     * scrollY. For example, with height 400, scrollY 100 and a view bottom at 600, it scrolls to
     * 200.
     */
    private fun scrollToView(view: View) {
        with(binding.scrollView) {
            if (view.top < scrollY) {
                // View starts above the visible area -> scroll its top into view
                smoothScrollTo(0, view.top)
            } else if (view.bottom > scrollY + height) {
                // View ends below the visible area -> scroll its bottom into view
                smoothScrollTo(0, view.bottom - height)
            }
        }
    }

    /**
     * Public so that subclasses can move the highlight to the row they just handled.
     */
    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        updateSelection()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = CradleScrollViewBinding.inflate(inflater)
            .apply {
                titleText.text = getTitle()
                // Gives the data binding the view lifecycle, so bound values stop updating once
                // the view is gone.
                setLifecycleOwner(viewLifecycleOwner)
            }

        // createItems must fill items before their views are added and the selection is computed.
        createItems(inflater)

        items.forEach { binding.contentLayout.addView(it.view) }

        // Starts on the first enabled item, which requires at least one: indexOfFirst returns -1
        // otherwise.
        selectedIndex = items.indexOfFirst { it.isEnabled }
        updateSelection()

        return binding.root
    }

    override fun onPause() {
        // Every listener added in onResume is removed here, before super.onPause.
        MmcInputController.instance.removeListener(mmcKeyListener)

        CradleTouchController.instance.run {
            removeListener(touchListener)
        }

        LinMmcInputAvailability.availableState.removeObserver(availabilityObserver)

        Positioning.getInstance().removeListener(mapPositionListener)

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Listen to MMC key events
        MmcInputController.instance.addListener(mmcKeyListener)

        CradleTouchController.instance.apply {
            // Swiping is switched on for the shared controller before this list starts listening.
            setSwiping(true)
            // Listen for swipe events
            addListener(touchListener)
        }

        // The observer is bound to the view lifecycle, and it is also removed in onPause and added
        // again on each resume.
        LinMmcInputAvailability.availableState.observe(viewLifecycleOwner, availabilityObserver)

        // Listen for position changes
        Positioning.getInstance().addListener(mapPositionListener)
    }
}
