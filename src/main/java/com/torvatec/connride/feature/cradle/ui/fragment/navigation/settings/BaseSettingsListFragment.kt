/*
 * Shows a scrollable, single-selection list of settings rows that can be driven by MMC keys,
 * swipes and map position updates. Subclasses fill items in buildSettings during onCreateView. The
 * base class then adds each row's view, refreshes the locked action rows and highlights the first
 * enabled row. While resumed it listens to MMC keys, swipes, MMC availability and position: UP and
 * DOWN step over enabled rows, RIGHT clicks the highlighted row and LEFT pops all child fragments.
 * selectedIndex is the shared state that updateSelection turns into checked rows and a scroll
 * position.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.navigation.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.torvatec.cnrd.feature.cradle.databinding.CradleScrollViewBinding
import com.torvatec.connride.feature.cradle.child.ChildFragmentHost
import com.torvatec.connride.feature.cradle.model.helpers.CradleNavigationLocator
import com.torvatec.connride.feature.cradle.model.input.MmcInputController
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.feature.cradle.model.input.MmcSource
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputAvailability
import com.torvatec.connride.feature.cradle.model.settings.SettingsItem
import com.torvatec.connride.feature.cradle.ui.fragment.navigation.CradleNavigationFragment
import com.torvatec.connride.feature.cradle.ui.view.CradleTouchController
import com.torvatec.connride.feature.cradle.ui.view.WhileDrivingWarning
import com.torvatec.connride.navigation.component.Positioning
import com.torvatec.connride.navigation.model.MapPosition
import kotlin.math.abs

@ExperimentalUnsignedTypes
abstract class BaseSettingsListFragment : ChildFragmentHost() {

    /**
     * String resource id for the title bar; it is read once in onCreateView.
     */
    abstract fun getTitleRes(): Int

    /**
     * When true, a position update above the speed threshold closes this list and returns to
     * navigation.
     */
    open fun allowsMmcInput() = false

    private lateinit var binding: CradleScrollViewBinding
    /**
     * Index into items of the highlighted row; updateSelection reads items[selectedIndex], so it
     * must stay in range.
     */
    private var selectedIndex = 0

    /**
     * Assigned by buildSettings; selection, key handling and toggle refreshes all work on this
     * list.
     */
    var items: List<SettingsItem> = emptyList()

    /**
     * Lets subclasses move the highlight to a row they just handled, without checking whether that
     * row is enabled.
     */
    fun selectIndex(index: Int) {
        selectedIndex = index
        updateSelection()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = CradleScrollViewBinding.inflate(inflater)
        binding.titleText.setText(getString(getTitleRes()))
        binding.lifecycleOwner = viewLifecycleOwner

        // Views are appended in list order, so a view's position in the layout matches its index
        // in items.
        buildSettings(inflater)
        items.forEach {
            binding.contentLayout.addView(it.view)
        }

        // By default select the first enabled item.
        refreshToggleStates()
        // Falls back to 0 when no row is enabled.
        selectedIndex = findFirstEnabledIndex()

        updateSelection()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Every listener added here is removed in onPause, so callbacks only arrive while the
        // fragment is resumed.
        MmcInputController.addListener(mmcKeyListener)
        CradleTouchController.setSwiping(true)
        CradleTouchController.addListener(touchListener)
        LinMmcInputAvailability.availableState.observe(viewLifecycleOwner, mmcAvailabilityObserver)
        Positioning.getInstance().addListener(mapPositionListener)
    }

    override fun onPause() {
        MmcInputController.removeListener(mmcKeyListener)
        CradleTouchController.removeListener(touchListener)
        LinMmcInputAvailability.availableState.removeObserver(mmcAvailabilityObserver)
        Positioning.getInstance().removeListener(mapPositionListener)
        super.onPause()
    }

    /**
     * Checks exactly the highlighted row and unchecks every other row, then scrolls that row into
     * view; an empty items list makes the index lookup throw.
     */
    private fun updateSelection() {
        items.forEachIndexed { i, item ->
            item.setChecked(i == selectedIndex)
        }
        scrollToView(items[selectedIndex].view)
    }

    private fun onMmcAvailabilityChanged(mmcAvailable: Boolean) {
        setMmcAvailable(mmcAvailable)
    }

    /**
     * A positive amount moves toward the end of the list, so DOWN negates it to move back; source
     * is not used.
     */
    private fun onMmcKeyPressed(mmcKey: MmcKey, source: MmcSource, amount: Int) {
        when (mmcKey) {
            MmcKey.LEFT ->
                popAllChildFragments()
            MmcKey.UP ->
                moveBy(amount)
            MmcKey.DOWN ->
                moveBy(-amount)
            MmcKey.RIGHT ->
                activateSelected()
            else -> {
                // Not used.
            }
        }
    }

    private fun returnToNavigation() {
        WhileDrivingWarning.showWarning()
        val fragmentClassName = CradleNavigationFragment::class.java.name
        popChildFragment(fragmentClassName)
        CradleNavigationLocator.navigationFragment()?.closeSideMenu()
    }

    private fun onMapPositionChanged(mapPosition: MapPosition) {
        refreshToggleStates()
        if (allowsMmcInput() && WhileDrivingWarning.isAboveSpeedThreshold()) {
            returnToNavigation()
        }
    }

    /**
     * Moves one enabled row forward or back, skipping disabled rows, and does not wrap at the
     * first or last enabled row. Example: enabled = [true, false, true], selectedIndex 0, forward:
     * target is 2, index passes 1 (disabled) and stops at 2.
     */
    private fun moveSelection(forward: Boolean) {
        val target = if (forward) findLastEnabledIndex() else findFirstEnabledIndex()
        if (selectedIndex == target) {
            return
        }

        var index = selectedIndex
        var found = false
        while (!found) {
            if (forward) {
                index += 1
            } else {
                index -= 1
            }

            if (items[index].isEnabled) {
                found = true
            }
        }

        selectedIndex = index
    }

    /**
     * Returns 0 when no row is enabled or the list is empty.
     */
    private fun findFirstEnabledIndex(): Int {
        return items.indexOfFirst { it.isEnabled }
            .takeIf { i -> i >= 0 } ?: 0
    }

    /**
     * Scans from the end; with no enabled row it returns lastIndex, which is -1 for an empty list.
     */
    private fun findLastEnabledIndex(): Int {
        var index = items.lastIndex
        while (index >= 0) {
            if (items[index].isEnabled) {
                return index
            }
            index -= 1
        }
        return items.lastIndex
    }

    private fun activateSelected() {
        items[selectedIndex].onClick()
    }

    /**
     * Re-dispatches swipe events into the container frame; distance is not used.
     */
    private fun forwardTouchEvent(event: MotionEvent, distance: Float) {
        binding.containerFrame.dispatchTouchEvent(event)
    }

    private fun setMmcAvailable(available: Boolean) {
        items.forEach { it.setSubtitleVisible(available) }
    }

    /**
     * Only locked ActionItems are touched, and setExpanded gets true while above the speed
     * threshold, false otherwise.
     */
    private fun refreshToggleStates() {
        items.filterIsInstance(SettingsItem.ActionItem::class.java)
            .filter { it.isLocked }
            .forEach { it.setExpanded(WhileDrivingWarning.isAboveSpeedThreshold()) }
    }

    /**
     * Calls moveSelection once per unit of |amount|, in the direction of its sign, then redraws
     * once. Example: amount -2 calls moveSelection(false) twice; amount 0 only re-applies the
     * current highlight.
     */
    private fun moveBy(amount: Int) {
        val count = abs(amount)
        if (count > 0) {
            var i = 0
            do {
                val forward = amount > 0
                moveSelection(forward)
                i += 1
            } while (i < count)
        }
        updateSelection()
    }

    /**
     * Scrolls only if the row is partly outside the viewport: a row above it is aligned to the
     * top, a row below it to the bottom. Example: scrollY 100, height 400, row bottom 600 gives
     * smoothScrollTo(0, 200).
     */
    private fun scrollToView(view: View) {
        val scrollView = binding.scrollView
        when {
            view.top < scrollView.scrollY -> {
                scrollView.smoothScrollTo(0, view.top)
            }
            view.bottom > scrollView.scrollY + scrollView.height -> {
                scrollView.smoothScrollTo(0, view.bottom - scrollView.height)
            }
        }
    }

    /**
     * Implementations must assign items; onCreateView calls this before any selection logic runs.
     */
    protected abstract fun buildSettings(inflater: LayoutInflater)


    /**
     * The listeners are kept in fields so that onPause removes the same instances that onResume
     * added.
     */
    private val mmcAvailabilityObserver = Observer<Boolean> {
        onMmcAvailabilityChanged(it)
    }

    private val touchListener = CradleTouchController.SwipeListener { event: MotionEvent, distance: Float ->
        forwardTouchEvent(event, distance)
    }

    private val mapPositionListener: Positioning.MapPositionListener = Positioning.MapPositionListener {
        onMapPositionChanged(it)
    }

    private val mmcKeyListener = MmcInputController.Listener { mmcKey, source, amount ->
        onMmcKeyPressed(mmcKey, source, amount)
    }
}
