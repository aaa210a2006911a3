/*
 * Shows a date and time picker whose five wheels (month, day, year, hour, minute) can be driven by
 * touch or by MMC key input. The wheels are collected into `pickers` in `ViewItem` order, and
 * `selectedIndex` marks the highlighted one. LEFT and RIGHT move the highlight; UP and DOWN change
 * the value of the highlighted wheel through `scrollDate`. Every change reaches the view model
 * through `dispatchTime`, which always sends all five parts. Input and touch listeners are
 * registered only between `onResume` and `onPause`.
 */
package com.torvatec.connride.feature.cradle.ui.weather

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.torvatec.cnrd.feature.cradle.R
import com.torvatec.cnrd.feature.cradle.databinding.FragmentTimePickerBinding
import com.torvatec.connride.feature.cradle.child.ChildFragmentHost
import com.torvatec.connride.feature.cradle.model.input.MmcInputController
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.feature.cradle.model.input.MmcSource
import com.torvatec.connride.feature.cradle.ui.view.CradleTouchController
import com.torvatec.connride.ui.weather.WeatherAlongTheRouteViewModel
import kotlinx.coroutines.launch
import org.koin.android.viewmodel.ext.android.sharedViewModel

class TimePickerFragment : ChildFragmentHost(), MmcInputController.MmcInputListener {

    private var binding: FragmentTimePickerBinding? = null

    private val viewModel: WeatherAlongTheRouteViewModel by sharedViewModel()
    /**
     * Points into `pickers`, into the `ViewItem` order and into the array built in `scrollDate`,
     * so it must stay within 0..4.
     */
    private var selectedIndex = 0
    private var colorAnimator: ValueAnimator? = null

    /**
     * Lazy, so the same listener instance is both added in `onResume` and removed in `onPause`; it
     * replays forwarded touches on the root view.
     */
    private val touchListener by lazy { CradleTouchController.SwipeListener { motionEvent, _ -> requireBinding().root.dispatchTouchEvent(motionEvent) } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTimePickerBinding.inflate(layoutInflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
        }
        requireBinding().timePicker.setIs24HourView(true)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The animator's update listener holds a wheel view, so it is cancelled before the binding
        // is released.
        colorAnimator?.cancel()
        colorAnimator = null
        binding = null
    }

    override fun onPause() {
        super.onPause()
        MmcInputController.removeListener(this)
        CradleTouchController.removeListener(touchListener)
    }

    override fun onResume() {
        super.onResume()
        MmcInputController.addListener(this)
        CradleTouchController.addListener(touchListener)
        hideProgressBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let { args ->
            args.getLong(ARG_MIN_TIME).let { time -> requireBinding().datePicker.minDate = time }
            args.getLong(ARG_MAX_TIME).let { time -> requireBinding().datePicker.maxDate = time }
        }

        // Order matters: `updateSelection` indexes `pickers`, and `setListeners` iterates it, so
        // the list must be filled first.
        collectPickerViews()
        updateSelection()
        setListeners()
    }


    override fun onMmcKey(mmcKey: MmcKey, mmcSource: MmcSource, scrollAmount: Int) {
        when(mmcKey) {
            // Swipes are ignored for value changes; UP adds `scrollAmount` to the highlighted
            // field and DOWN subtracts it.
            MmcKey.UP -> if (mmcSource != MmcSource.SWIPE) scrollDate(scrollAmount)
            MmcKey.DOWN -> if (mmcSource != MmcSource.SWIPE) scrollDate(-scrollAmount)
            MmcKey.RIGHT -> {
                // Clamped to the last wheel, e.g. index 3 with RIGHT by 3 gives 6, coerced to 4.
                selectedIndex = coerceSelected(scrollAmount)
                updateSelection()
            }
            // On the first wheel, LEFT leaves the picker by popping the child fragment instead of
            // moving the highlight.
            MmcKey.LEFT -> if (hasPreviousPicker()) {
                selectedIndex = coerceSelected(-scrollAmount)
                updateSelection()
            } else popAllChildFragments()
            else -> { }
        }
    }

    private fun hasPreviousPicker(): Boolean = selectedIndex > 0

    /**
     * Returns -1 for a view that is not in the list.
     */
    private fun indexOfPicker(view: View): Int = pickers.indexOf(view)

    private fun coerceSelected(scrollAmount: Int) = (selectedIndex + scrollAmount).coerceIn(0, pickers.lastIndex)

    private val transparentColor by lazy { requireContext().getColor(android.R.color.transparent) }
    private val highlightColor by lazy { requireContext().getColor(R.color.trip_dashboard_widget_background) }
    private val pickers = ArrayList<NumberPicker>()

    private fun requireBinding() = binding!!

    private fun hideProgressBar() {
        viewLifecycleOwner.lifecycleScope.launch {
            requireBinding().progressBar.visibility = View.GONE
            requireBinding().content.visibility = View.VISIBLE
        }
    }

    private fun animateBackground(view: View) {
        // Reversing the previous animator fades the old wheel back toward transparent while the
        // new one fades in to the highlight color over 500 ms.
        colorAnimator?.reverse()
        colorAnimator = ValueAnimator().apply {
            setIntValues(transparentColor, highlightColor)
            setEvaluator(ArgbEvaluator())
            addUpdateListener { valueAnimator ->
                view.setBackgroundColor(valueAnimator.animatedValue as Int)
            }
            duration = 500
            start()
        }
    }

    /**
     * Tapping or scrolling a wheel makes it the highlighted one, so key input then acts on that
     * wheel.
     */
    private val onPickerClick = View.OnClickListener { view ->
        selectedIndex = indexOfPicker(view)
        updateSelection()
    }

    private val onPickerScroll = NumberPicker.OnScrollListener { view, _ ->
        selectedIndex = indexOfPicker(view)
        updateSelection()
    }

    private fun collectPickerViews() {
        pickers.clear()
        ViewItem.values().forEach { viewItem ->
            val timePicker = requireBinding().run { if (viewItem.isDate) datePicker else timePicker }
            // Looks up the platform's internal view ids named by `ViewItem.field` in the "android"
            // package, so `pickers` ends up in the enum's order.
            val resId = resources.getIdentifier(viewItem.field, "id", "android")
            pickers.add(timePicker.requireViewById<NumberPicker>(resId))
        }
    }

    private fun updateSelection() = animateBackground(pickers[selectedIndex])

    private fun dispatchTime(monthOfYear: Int, dayOfMonth: Int, year: Int, hourOfDay: Int, minuteOfHour: Int) {
        // DatePicker months are zero-based
        viewModel.setTimeFromParts(
            monthOfYear = monthOfYear + 1,
            dayOfMonth = dayOfMonth,
            year = year,
            hourOfDay = hourOfDay,
            minuteOfHour = minuteOfHour
        )
    }

    private fun setListeners() {
        pickers.forEach { numberPicker ->
            numberPicker.setOnClickListener(onPickerClick)
            numberPicker.setOnScrollListener(onPickerScroll)
        }
        // Each picker's change is combined with the other picker's current values, so the view
        // model always gets a full date and time.
        requireBinding().datePicker.setOnDateChangedListener { view, year, month, dayOfMonth ->
            with(requireBinding()) {
                dispatchTime(month, dayOfMonth, year, timePicker.hour, timePicker.minute)
            }
        }
        requireBinding().timePicker.setOnTimeChangedListener { view, hourOfDay, minute ->
            with(requireBinding()) {
                dispatchTime(datePicker.month, datePicker.dayOfMonth, datePicker.year, hourOfDay, minute)
            }
        }
    }

    /**
     * Builds the current values in `ViewItem` order so that `selectedIndex` picks the field to
     * change.
     */
    private fun scrollDate(scrollAmount: Int) = with(requireBinding()) {
        val newDateValues = intArrayOf(
            datePicker.month,
            datePicker.dayOfMonth,
            datePicker.year,
            timePicker.hour,
            timePicker.minute
        )
        // Only the highlighted field changes, e.g. minute 30 with index 4 and scroll 2 becomes 32.
        newDateValues[selectedIndex] += scrollAmount
        val mm = newDateValues[ViewItem.MonthView.ordinal]
        val dd = newDateValues[ViewItem.DayView.ordinal]
        val yy = newDateValues[ViewItem.YearView.ordinal]
        val hh = newDateValues[ViewItem.HourView.ordinal]
        val mi = newDateValues[ViewItem.MinuteView.ordinal]
        // The pickers are updated with the computed sums first, and the view model then receives
        // the values the pickers actually show.
        datePicker.updateDate(yy, mm, dd)
        timePicker.hour = hh
        timePicker.minute = mi
        dispatchTime(datePicker.month, datePicker.dayOfMonth, datePicker.year, timePicker.hour, timePicker.minute)
    }

    /**
     * The declaration order must match both the `pickers` order and the `newDateValues` order in
     * `scrollDate`; `isDate` chooses which picker holds the wheel.
     */
    private enum class ViewItem(val field: String, val isDate: kotlin.Boolean) {
        MonthView("month", true),
        DayView("day", true),
        YearView("year", true),
        HourView("hour", false),
        MinuteView("minute", false);
    }

    companion object {
        private const val ARG_MIN_TIME = "com.torvatec.connride.feature.cradle.ui.weather.TimePickerFragment#ARG_MIN_TIME"
        private const val ARG_MAX_TIME = "com.torvatec.connride.feature.cradle.ui.weather.TimePickerFragment#ARG_MAX_TIME"
        /**
         * Passes the allowed date range through the arguments bundle, which `onViewCreated` reads
         * back.
         */
        fun newInstance(minTime: Long, maxTime: Long): TimePickerFragment {
            val fragment = TimePickerFragment()
            fragment.arguments = bundleOf(
                ARG_MIN_TIME to minTime,
                ARG_MAX_TIME to maxTime
            )
            return fragment
        }
    }
}
