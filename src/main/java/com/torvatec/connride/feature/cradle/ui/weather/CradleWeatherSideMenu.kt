/*
 * Drives a side menu of weather targets: a vertical list with a highlight indicator, a text
 * overlay for the highlighted entry, arrow buttons, and open and close buttons. `initialize` must
 * run first because it creates the adapter and registers a one-shot pre-draw pass. That pass
 * measures the views and sizes the indicator, rows and text box. Every selection change goes
 * through `selectIndex`, which updates the adapter, animates the indicator and text box, and tints
 * the arrows. It also restarts two coroutine timers: one hides the overlay text after 3 s and one
 * hides the whole menu after 10 s. Both are cancelled by `cancelScheduledJobs`, and
 * `rescheduleTimers` restarts them.
 */
package com.torvatec.connride.feature.cradle.ui.weather

import android.animation.ObjectAnimator
import android.content.res.ColorStateList
import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.torvatec.cnrd.feature.cradle.databinding.CradleWeatherBinding
import com.torvatec.connride.feature.FeatureAvailability
import com.torvatec.connride.feature.FeatureId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import res.ColorRes
import com.torvatec.cnrd.feature.cradle.DrawableRes
import widget.AbstractWeatherItemAdapter
import kotlin.math.roundToInt

/**
 * `onItemHighlighted` fires on every selection change and once at initialization; `onItemSelected`
 * fires only when an already-highlighted entry, the indicator or the text box is tapped.
 */
internal class CradleWeatherSideMenu(
    private val binding: CradleWeatherBinding,
    private val resources: Resources,
    private val scope: CoroutineScope,
    private val menuLayoutManager: LinearLayoutManager,
    private val onItemHighlighted: (WeatherTarget) -> Unit,
    private val onItemSelected: (WeatherTarget) -> Unit
) {
    private companion object {
        /**
         * The list height is split into this many equal rows, so it also sets the size of the
         * scroll window used by `adjustScrollWindow`.
         */
        private const val NUMBER_OF_VISIBLE_ITEMS = 5
        private const val TEXT_VIEW_TRANSLATION_DURATION = 200L
        private const val INDICATOR_TRANSLATION_DURATION = 200L
        private const val MENU_VISIBILITY_ANIMATION_DURATION = 500L

        // Values of visibilityState
        private const val MENU_VISIBLE = 0
        private const val MENU_HIDDEN = 1
    }

    /**
     * Which targets exist is fixed at construction; `selectedItem`, arrow tints and index clamping
     * all rely on this list's `lastIndex`.
     */
    private val items = if (FeatureAvailability.isAvailable(FeatureId.WEATHER_ALONG_THE_ROUTE)) {
        listOf(
            WeatherTarget.CurrentLocationTarget,
            WeatherTarget.DestinationTarget,
            WeatherTarget.SelectedTarget
        )
    } else {
        listOf(
            WeatherTarget.CurrentLocationTarget,
            WeatherTarget.DestinationTarget
        )
    }

    private inner class SetupAdapterListener : AbstractWeatherItemAdapter.Listener {

        /**
         * A tap on a row that is not yet selected only moves the highlight; a second tap on the
         * same row confirms it.
         */
        override fun onClick(v: View, position: Int, wasAlreadySelected: Boolean) {
            onMenuItemClicked(position, wasAlreadySelected)
        }

        override fun onMoveUp() = moveSelection(-1)

        override fun onMoveDown() = moveSelection(1)
    }

    /**
     * Index of the first row visible in the window; indicator and text translations are measured
     * from this row.
     */
    private var selectedIndex = 0
    private var scrollOffset = 0
    /**
     * Stays null until the first pre-draw pass, so the animation methods skip their work before
     * layout is measured.
     */
    private var itemSize: Int? = null
    private var indicatorDiagonal: Int? = null
    private var leftContainerWidth: Int? = null
    private lateinit var adapter: AbstractWeatherItemAdapter
    private var itemsEnabled = false

    /**
     * The job a pending overlay update and its 3 s hide run under, so one cancel stops both.
     */
    private var textOverlayJob = Job()
    private var hideMenuJob = Job()

    inner class MenuPreDrawListener : ViewTreeObserver.OnPreDrawListener {

        override fun onPreDraw(): Boolean {
            val recyclerView = binding.menuList
            // Unregistered immediately so the measuring runs only on the first frame; returning
            // true lets that frame draw.
            recyclerView.viewTreeObserver.removeOnPreDrawListener(this)

            leftContainerWidth = binding.menuLeftBar.measuredWidth

            // For example, a 500 px list gives 500 / 5 = 100 px rows.
            val itemSize = (binding.menuList.measuredHeight / NUMBER_OF_VISIBLE_ITEMS.toFloat()).roundToInt()

            // Diagonal of a square with the item size as edge
            val indicatorDiagonal: Int = (itemSize * 1.4142f).roundToInt()
            this@CradleWeatherSideMenu.itemSize = itemSize
            this@CradleWeatherSideMenu.indicatorDiagonal = indicatorDiagonal

            resizeView(
                v = binding.menuIndicator,
                w = indicatorDiagonal,
                h = itemSize
            )

            // Rows already bound used the old height, so the whole list is rebound.
            adapter.setItemHeight(itemSize)
            adapter.notifyDataSetChanged()

            // The left container must be as wide as the indicator plus the left bar; with a 141 px
            // indicator and a 40 px bar it becomes 181 px.
            resizeView(
                v = binding.menuLeftContainer,
                w = computeIndicatorOffset(),
                h = null
            )

            resizeView(
                v = binding.menuTextContainer,
                w = null,
                h = itemSize
            )

            val upArrowHeight = measureUpArrowHeight()
            // The text box starts level with the first row, which sits below the up arrow.
            binding.menuTextContainer.translationY = upArrowHeight

            return true
        }
    }

    private val preDrawListener = MenuPreDrawListener()

    /**
     * Derived once from the initial layout; after that it changes only at the end of the show or
     * hide delay.
     */
    private var visibilityState: Int =
        if (binding.menuLeftContainer.visibility != View.VISIBLE) MENU_HIDDEN else MENU_VISIBLE

    /**
     * Reads the adapter's position, so it throws if accessed before `initialize` has created the
     * adapter.
     */
    val selectedItem: WeatherTarget
        get() = items[adapter.selectedPosition()]

    fun moveSelection(steps: Int) {
        val newIndex = adapter.selectedPosition() + steps
        // Out-of-range steps stop at the ends; with three items, selection 2 plus 1 stays at 2.
        val clampedIndex = newIndex.coerceIn(0, items.lastIndex)
        selectIndex(clampedIndex)
    }

    fun cancelScheduledJobs() {
        hideMenuJob.cancel()
        textOverlayJob.cancel()
    }

    private fun onMenuItemClicked(position: Int, wasAlreadySelected: Boolean) {
        if (wasAlreadySelected) {
            onItemSelected(selectedItem)
        } else {
            selectIndex(position.coerceIn(0, items.lastIndex))
        }
    }

    private fun scheduleHideMenu() {
        // Replacing the job keeps only one hide pending, so each interaction restarts the full 10
        // s.
        hideMenuJob.cancel()
        hideMenuJob = Job()
        scope.launch(hideMenuJob) {
            delay(10 * 1000)
            hideMenu()
        }
    }

    private fun scheduleHideTextOverlay() {
        // A finished or cancelled job cannot start new children, so a fresh one is made.
        if (!textOverlayJob.isActive) {
            textOverlayJob = Job()
        }
        scope.launch(textOverlayJob) {
            delay(3 * 1000)
            binding.menuText.visibility = View.GONE
        }
    }

    private fun setupAdapter() {
        adapter = AbstractWeatherItemAdapter(
            buttonHeight = itemSize,
            listener = SetupAdapterListener()
        ).apply {
            val wrappedItems = items.map {
                AbstractWeatherItemAdapter.Item(
                    icon = it.iconRes(),
                    enabled = it.isEnabled()
                )
            }
            setItems(wrappedItems)
        }
        binding.menuList.adapter = adapter
        (binding.menuList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    /**
     * Shifts the window just far enough that the index lands on its edge row, measured against the
     * `selectedIndex` held when called. With selectedIndex 3, offset 0 and index 6, extra = 3 − (4
     * − 3) = 2, so the offset becomes 2 and index 6 is the bottom row. With selectedIndex 3,
     * offset 2 and index 1, the offset becomes 2 + (−2 + 1) = 1, so index 1 is the top row.
     */
    private fun adjustScrollWindow(index: Int) {
        binding.menuTextContainer.visibility = View.VISIBLE

        val delta = index - selectedIndex
        if (delta > 0 && index > (scrollOffset + NUMBER_OF_VISIBLE_ITEMS - 1)) {
            // We scrolled below window, check how further down we are after moving selected index
            val extra = (delta - (NUMBER_OF_VISIBLE_ITEMS - 1 - (selectedIndex - scrollOffset)))
            scrollOffset += extra
        } else if (delta < 0 && index < scrollOffset) {
            // We scrolled above window, check how further above we are after moving selected index
            val extra = selectedIndex - scrollOffset
            scrollOffset += (delta + extra)
        }
    }

    private fun selectIndex(index: Int) {
        // Cancelling drops any pending overlay update or hide from an earlier selection before the
        // new ones are started under a new job.
        textOverlayJob.cancel()
        textOverlayJob = Job()

        selectedIndex = index

        menuLayoutManager.scrollToPosition(index)
        adapter.setSelectedPosition(index)
        // Every row is rebound so both the previously and the newly selected rows redraw.
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
        adjustScrollWindow(index)

        animateTextContainer(index)
        animateIndicator(index)

        updateTextOverlay()
        scheduleHideMenu()
        scheduleHideTextOverlay()

        // An arrow shows the active colour only while there is an entry further in its direction.
        tintArrow(binding.upArrow, index > 0)
        tintArrow(binding.downArrow, index < items.lastIndex)

        notifyItemHighlighted()
    }

    private fun animateIndicator(index: Int) {
        val itemsFromScrollOffset = index - scrollOffset
        val height = itemSize ?: return
        // With 100 px rows, index 2 and offset 0, the indicator moves to 200 px.
        val indicatorTranslationY = height * itemsFromScrollOffset
        val indicatorTranslationYAnimator = ObjectAnimator
            .ofFloat(
                binding.menuIndicator,
                View.TRANSLATION_Y,
                indicatorTranslationY.toFloat()
            )
        indicatorTranslationYAnimator.duration = INDICATOR_TRANSLATION_DURATION
        indicatorTranslationYAnimator.start()
    }

    private fun animateTextContainer(index: Int) {
        val itemsFromScrollOffset = index - scrollOffset
        val height = itemSize ?: return
        val upArrowHeight = measureUpArrowHeight()
        // Adds the up-arrow height to keep the text box level with the indicator's row.
        val textViewContainerTranslationY = upArrowHeight + height * itemsFromScrollOffset
        val textContainerTranslationYAnimator = ObjectAnimator
            .ofFloat(
                binding.menuTextContainer,
                View.TRANSLATION_Y,
                textViewContainerTranslationY
            )
        textContainerTranslationYAnimator.duration = TEXT_VIEW_TRANSLATION_DURATION
        textContainerTranslationYAnimator.start()
    }

    private fun tintArrow(imageView: ImageView, condition: Boolean) {
        val tintRes = if (condition) ColorRes.active else ColorRes.arrow_inactive
        imageView.imageTintList =
            ColorStateList.valueOf(
                resources.getColor(
                    tintRes,
                    null,
                )
            )
    }

    private fun tintTextView(textView: TextView, condition: Boolean) {
        val tintRes = if (condition) ColorRes.active else ColorRes.text_inactive
        textView.setTextColor(
            resources.getColor(
                tintRes,
                null,
            )
        )
    }

    private fun tintImageView(imageView: ImageView, condition: Boolean) {
        val tintRes = if (condition) ColorRes.active else ColorRes.text_inactive
        imageView.imageTintList =
            ColorStateList.valueOf(
                resources.getColor(
                    tintRes,
                    null,
                )
            )
    }

    val menuObserver = Observer<Boolean> { setMenuBackgrounds(it) }

    /**
     * Swaps both backgrounds together so the indicator and text box always match the prompt state
     * from the observed value.
     */
    private fun setMenuBackgrounds(promptForSelection: Boolean) {
        val indicatorBackground = if (promptForSelection) {
            DrawableRes.indicator_prompt_background
        } else {
            DrawableRes.indicator_background
        }
        val textViewBackground = if (promptForSelection) {
            DrawableRes.text_prompt_background
        } else {
            DrawableRes.text_background
        }
        binding.menuIndicator.background = ResourcesCompat.getDrawable(resources, indicatorBackground, null)
        binding.menuTextContainer.background = ResourcesCompat.getDrawable(resources, textViewBackground, null)
    }

    private fun updateLabelVisibility() {
        val visibility = if (selectedItem.hasLabel()) View.VISIBLE else View.GONE
        binding.menuLabelArrow.visibility = visibility
    }

    private fun updateTextOverlay() {
        // The text is filled in after 100 ms; because it runs under `textOverlayJob`, a newer
        // selection cancels it before it writes stale text.
        scope.launch(textOverlayJob) {
            delay(100)
            tintTextView(binding.menuText, selectedItem.isEnabled())
            tintImageView(binding.menuLabelArrow, selectedItem.isEnabled())
            binding.menuText.text = resources.getText(selectedItem.labelRes())
            binding.menuText.visibility = View.VISIBLE

            updateLabelVisibility()
        }
    }

    private fun measureUpArrowHeight(): Float =
        binding.upButton.measuredHeight.toFloat()

    private fun computeIndicatorOffset(): Int {
        // Before measuring, missing values count as zero.
        val iDiagonal = indicatorDiagonal ?: 0
        val iContainerWidth = leftContainerWidth ?: 0
        return iDiagonal + iContainerWidth
    }

    private fun bindClickListeners() {
        binding.upButton.setOnClickListener { moveSelection(-1) }
        binding.downButton.setOnClickListener { moveSelection(1) }
        binding.menuIndicator.setOnClickListener { onItemSelected(selectedItem) }
        binding.menuTextContainer.setOnClickListener { onItemSelected(selectedItem) }
        binding.menuCloseButton.setOnClickListener { hideMenu() }
        binding.menuOpenButton.setOnClickListener { showMenu() }
    }

    private fun notifyItemHighlighted() {
        onItemHighlighted(selectedItem)
    }

    private fun resizeView(v: View, w: Int?, h: Int?) {
        // A null dimension is left as it was; assigning the params back makes the view request a
        // new layout.
        v.layoutParams = v.layoutParams.apply {
            if (w != null) {
                width = w
            }
            if (h != null) {
                height = h
            }
        }
    }

    fun setItemsEnabled(itemsEnabled: Boolean) {
        this.itemsEnabled = itemsEnabled
        // The current-location target is never changed here, so its enabled state is left
        // untouched; all other targets follow the flag.
        items.filter { it !is WeatherTarget.CurrentLocationTarget }
            .forEach { it.setEnabled(this.itemsEnabled) }
        val wrappedItems = items.map {
            AbstractWeatherItemAdapter.Item(
                icon = it.iconRes(),
                enabled = it.isEnabled()
            )
        }
        // The adapter gets fresh items so icons and enabled states reflect the new flags.
        adapter.setItems(wrappedItems)
    }

    fun initialize() {
        setupAdapter()
        binding.menuList.layoutManager = menuLayoutManager
        // Sizing waits for the first pre-draw because measured heights are zero before layout.
        binding.menuList.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        bindClickListeners()
        notifyItemHighlighted()
    }

    fun rescheduleTimers() {
        // Only timers that are no longer running are restarted, so a pending countdown is not
        // reset.
        if (!hideMenuJob.isActive && isMenuShown) {
            scheduleHideMenu()
        }

        if (!textOverlayJob.isActive && binding.menuText.visibility == View.VISIBLE) {
            scheduleHideTextOverlay()
        }
    }

    fun showMenu() {
        TransitionManager
            .beginDelayedTransition(
                binding.menuRoot,
                Slide(Gravity.START)
            )

        binding.menuOpenButton.visibility = View.GONE
        binding.menuLeftContainer.visibility = View.VISIBLE

        // `isMenuShown` stays false until this 500 ms delay ends, so checks made during the slide
        // still see the menu as hidden.
        scope.launch {
            delay(MENU_VISIBILITY_ANIMATION_DURATION)
            TransitionManager.endTransitions(binding.menuRoot)
            visibilityState = MENU_VISIBLE
        }

        // Reselecting the current entry repositions the indicator, refreshes the overlay and
        // starts both timers.
        selectIndex(adapter.selectedPosition())
    }

    val isMenuShown: Boolean
        get() = visibilityState == MENU_VISIBLE

    fun hideMenu() {
        TransitionManager
            .beginDelayedTransition(
                binding.menuRoot,
                Slide(Gravity.START)
            )

        // The text box is hidden together with the container so it does not stay on screen without
        // its menu.
        binding.menuTextContainer.visibility = View.GONE
        binding.menuLeftContainer.visibility = View.GONE
        binding.menuOpenButton.visibility = View.VISIBLE

        scope.launch {
            delay(MENU_VISIBILITY_ANIMATION_DURATION)
            TransitionManager.endTransitions(binding.menuRoot)
            visibilityState = MENU_HIDDEN
        }
    }
}
