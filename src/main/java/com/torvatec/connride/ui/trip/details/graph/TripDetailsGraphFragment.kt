/*
 * Shows a trip's recorded stats as a chart of two selectable series, with axis labels and
 * current-value readouts, and lets the user scrub through the trip by dragging the chart. In
 * onAttach the fragment takes the race-stats and trip view models from the parent's store and a
 * graph view model of its own. Two combined LiveData streams then feed updateRaceStats, which sets
 * the whole series and the axis labels, and updateCurrentItem, which shows the interpolated point
 * and recenters the chart. Chart touches move the interpolated position, and DraggingState decides
 * when playback may recenter the chart again. A global layout listener sizes the guidelines to the
 * widest label.
 */
package com.torvatec.connride.ui.trip.details.graph

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import b.a.b.a.f.a_2
import com.torvatec.connride.databinding.TripDetailsGraphBinding
import com.torvatec.connride.domain.trip.graph.GraphSelectorRaceStatsType
import com.torvatec.connride.livedata.combineLatest6
import com.torvatec.connride.ui.trip.details.RaceStatsViewModel
import com.torvatec.connride.ui.trip.details.TripDetailsItem
import com.torvatec.connride.ui.trip.details.TripDetailsViewModel
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.units.SpeedUnit
import com.torvatec.connride.utils.extensions.android.dpToPx
import java.util.concurrent.TimeUnit
import java.util.logging.Logger
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

/**
 * Must be created through newInstance, because onAttach throws when no arguments bundle is set.
 */
class TripDetailsGraphFragment : Fragment() {

    companion object {
        @JvmStatic
        private val LOG = Logger.getLogger("TripDetailsGraphFragment")
        private const val ARG_TRIP_ID = "TripDetailsOverviewFragment.ARG_TRIP_ID"

        /**
         * Puts the trip id into the arguments bundle, from which onAttach reads it to key the
         * shared view models.
         */
        @JvmStatic
        fun newInstance(tripId: Long): TripDetailsGraphFragment {
            val args = Bundle()
            args.putLong(ARG_TRIP_ID, tripId)

            val fragment = TripDetailsGraphFragment()
            fragment.arguments = args

            return fragment
        }
    }

    private lateinit var binding: TripDetailsGraphBinding

    private lateinit var raceStatsViewModel: RaceStatsViewModel
    private lateinit var tripViewModel: TripDetailsViewModel
    private lateinit var graphViewModel: TripDetailsGraphViewModel

    private lateinit var chartAdapter: TripDetailsChartAdapter

    /**
     * Updated by the chart touch listener and read in updateCurrentItem, so a drag is not undone
     * by playback recentering the chart.
     */
    private var draggingState = DraggingState.NOT_DRAGGING
    /**
     * Chart time in milliseconds where the last non-move touch left the view, and only meaningful
     * while the state is CURRENTLY_DRAGGED.
     */
    private var draggedTime = 0L

    /**
     * Both windows are in milliseconds (300000 and 1800000) and are passed unchanged to the chart
     * adapter.
     */
    private val shortRangeWindow = TimeUnit.MINUTES.toMillis(5)
    private val longRangeWindow = TimeUnit.MINUTES.toMillis(30)

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // shared with the parent fragment
        raceStatsViewModel =
            getViewModel(from = { parentFragment as ViewModelStoreOwner }) {
                // The exception is raised only when there is no arguments bundle; if the bundle
                // exists, getLong returns a non-null value.
                parametersOf(
                    arguments?.getLong(ARG_TRIP_ID)
                    ?: throw IllegalArgumentException("ARG_TRIP_ID must be set!")
                )
            }
        // Like the race-stats view model, this comes from the parent's store with the same trip
        // id, so both fragments share one instance.
        tripViewModel =
            getViewModel(from = { parentFragment as ViewModelStoreOwner }) {
                parametersOf(
                    arguments?.getLong(ARG_TRIP_ID)
                    ?: throw IllegalArgumentException("ARG_TRIP_ID must be set!")
                )
            }
        // Scoped to this fragment, so the series selection is held here and not in the parent.
        graphViewModel = getViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TripDetailsGraphBinding.inflate(inflater, container, false)
        // A new root is inflated each time the view is created, so the listener is added here and
        // removed again in onDestroyView.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        return binding.root
    }

    override fun onDestroyView() {
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        a_2.b(null, 0f, 0f, null, null)
        a_2.b(null, 0f, 0f, null, null)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order matters: the observers read chartAdapter, a lateinit that initGraphView must
        // assign first.
        bindViewModels()
        initGraphView()
        observeViewModel()
    }

    private fun initGraphView() {
        chartAdapter = TripDetailsChartAdapter(
            binding.graphView,
            shortRangeWindow,
            longRangeWindow
        )

        chartAdapter.setTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)

            // Only ACTION_MOVE counts as dragging, so down, up and cancel events all take the else
            // branch.
            val newPointSelection = event.actionMasked == MotionEvent.ACTION_MOVE

            // clamp the visible center to the chart range
            val moveToTime = if (chartAdapter.visibleCenterX < 0) {
                0L
            } else if (chartAdapter.visibleCenterX > chartAdapter.maxX) {
                chartAdapter.maxX.toLong()
            } else {
                chartAdapter.visibleCenterX.toLong()
            }

            if (newPointSelection) {
                // While the finger moves, updateCurrentItem never recenters the chart, so the
                // user's own scrolling is not overridden.
                draggingState = DraggingState.DRAGGING
                // when scrolling, pause the play-back
                raceStatsViewModel.pause()
            } else {
                // Remembers where the touch ended, so playback recentering stays off until the
                // interpolated item reaches this time.
                draggingState = DraggingState.CURRENTLY_DRAGGED
                draggedTime = moveToTime
            }

            // Passes the time along with whether this is a move, so the race-stats view model can
            // tell a live drag from the final position.
            raceStatsViewModel.interpolated.moveTo(moveToTime, newPointSelection)

            false
        }
    }

    private fun observeViewModel() {
        // Each emission is wrapped in a RaceStatsChangedObject, and a null result is dropped
        // before updateRaceStats.
        combineLatest6(
            raceStatsViewModel.items,
            tripViewModel.speedUnit,
            tripViewModel.distanceUnit,
            graphViewModel.firstSelectedGraphValue,
            graphViewModel.secondSelectedGraphValue,
            tripViewModel.hasSpeedData
        ) {
            // A hasSpeedData of null is not treated as false. When it is false, speed is cleared
            // on the view model's own items. Because hasValue(SPEED) checks speed, the SPEED
            // labels then become invisible.
            raceStatsItems, speedUnit, distanceUnit, firstSelectedGraphValue, secondSelectedGraphValue, hasSpeedData ->

            if (hasSpeedData == false) {
                raceStatsItems?.forEach { it.speed = null }
            }

            RaceStatsChangedObject(raceStatsItems, speedUnit, distanceUnit, firstSelectedGraphValue, secondSelectedGraphValue)
        }.observe(viewLifecycleOwner, { updateRaceStats(it ?: return@observe) })

        combineLatest6(
            raceStatsViewModel.interpolated,
            tripViewModel.speedUnit,
            tripViewModel.distanceUnit,
            graphViewModel.firstSelectedGraphValue,
            graphViewModel.secondSelectedGraphValue,
            tripViewModel.hasSpeedData
        ) {
            // Applies the same speed clearing to the single interpolated item, so the current
            // point agrees with the series.
            raceStatsItem, speedUnit, distanceUnit, firstSelectedGraphValue, secondSelectedGraphValue, hasSpeedData ->

            if (hasSpeedData == false) {
                raceStatsItem?.speed = null
            }

            CurrentRaceStatsItemChangedObject(raceStatsItem, speedUnit, distanceUnit, firstSelectedGraphValue, secondSelectedGraphValue)
        }.observe(viewLifecycleOwner, { updateCurrentItem(it ?: return@observe) })
    }

    private fun updateCurrentItem(changedObject: CurrentRaceStatsItemChangedObject) {
        // Any missing part of the combination stops the update, as does an empty series below,
        // because the total distance comes from the last item.
        val currentRaceStatsItem = changedObject.currentRaceStatsItem ?: return
        val firstSelectedGraphValue = changedObject.firstSelectedGraphValue ?: return
        val secondSelectedGraphValue = changedObject.secondSelectedGraphValue ?: return

        if (raceStatsViewModel.items.value.isNullOrEmpty()) {
            return
        }

        raceStatsViewModel.items.value?.let { stats ->
            context?.let { context ->
                graphViewModel.updateTexts(context.resources, currentRaceStatsItem, stats.last().distance, changedObject.distanceUnit)
            }
        }

        // The readouts show the selected values truncated to whole numbers by toInt.
        val firstValue = chartAdapter.valueFor(currentRaceStatsItem, firstSelectedGraphValue).toInt()
        val secondValue = chartAdapter.valueFor(currentRaceStatsItem, secondSelectedGraphValue).toInt()

        updateCurrentValues(firstValue, secondValue)

        // Without a drag, each playback step recenters the chart. After a drag, recentering
        // resumes only once an item's duration exactly equals draggedTime, and the state is then
        // reset to NOT_DRAGGING.
        if (draggingState == DraggingState.NOT_DRAGGING) {
            chartAdapter.centerOn(currentRaceStatsItem.duration.toFloat())
        } else if (draggingState == DraggingState.CURRENTLY_DRAGGED && draggedTime == currentRaceStatsItem.duration) {
            draggingState = DraggingState.NOT_DRAGGING
            chartAdapter.centerOn(currentRaceStatsItem.duration.toFloat())
        }
    }

    private fun updateRaceStats(changedObject: RaceStatsChangedObject) {
        // The chart is updated only when the series and both selections are present. The label
        // blocks below are updated separately, and each hides itself when it has no data.
        if (changedObject.raceStatsItems != null && changedObject.firstSelectedGraphValue != null &&
            changedObject.secondSelectedGraphValue != null) {
            chartAdapter.setRaceStats(
                changedObject.raceStatsItems,
                changedObject.firstSelectedGraphValue,
                changedObject.secondSelectedGraphValue,
                changedObject.speedUnit,
                changedObject.distanceUnit
            )
        }

        if (changedObject.firstSelectedGraphValue != null) {
            updateFirstSelectedLabels(changedObject.raceStatsItems, changedObject.firstSelectedGraphValue)
        }
        if (changedObject.secondSelectedGraphValue != null) {
            updateSecondSelectedLabels(changedObject.raceStatsItems, changedObject.secondSelectedGraphValue)
        }
    }

    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Starting at 0 with lastRoot null makes the first layout of each new view apply the
        // guidelines, even when the measured width is 0.
        private var lastMaxWidth = 0
        private var lastRoot: View? = null

        override fun onGlobalLayout() {
            val newMaxWidth = measureLabelWidth()
            // Identity is compared with the current root so a recreated view gets its guidelines
            // even when the widest label is unchanged. Layouts with the same root and width are
            // ignored.
            if (newMaxWidth != lastMaxWidth || lastRoot !== binding.root) {
                lastMaxWidth = newMaxWidth
                lastRoot = binding.root
                updateGuidelines(newMaxWidth)
            }
        }
    }

    private fun updateGuidelines(maxTextWidth: Int) {
        context?.let { context ->
            binding.startGuideline.setGuidelineBegin(context.dpToPx(8).toInt() + maxTextWidth)
            binding.endGuideline.setGuidelineEnd(maxTextWidth + context.dpToPx(8).toInt())
        }
    }

    private fun updateCurrentValues(firstValue: Int, secondValue: Int) {
        binding.firstCurrentValue.text = firstValue.toString()
        binding.secondCurrentValue.text = secondValue.toString()
    }

    private fun updateFirstSelectedLabels(items: List<TripDetailsItem>?, valueType: GraphSelectorRaceStatsType?) {
        // INVISIBLE rather than GONE keeps the label block's space, so the guideline sizing still
        // applies.
        var overallLabelVisibility = View.INVISIBLE

        var leftMin: Float?
        var leftMax: Float?

        if (items.hasValuesForType(valueType)) {
            overallLabelVisibility = View.VISIBLE

            leftMin = chartAdapter.leftMin
            leftMax = chartAdapter.leftMax

            // Axis ends come from the chart adapter after setRaceStats, rounded to whole numbers.
            binding.firstMinLabel.text = leftMin?.roundToInt()?.toString()
            binding.firstMaxLabel.text = leftMax?.roundToInt()?.toString()

            if (leftMin != null && leftMax != null) {
                val min = leftMin.toDouble()
                // Interpolates the inner ticks linearly, and roundToInt rounds halves upward. Min
                // 10 and max 90 give 30, 50 and 70; min 0 and max 5 give 1, 3 and 4.
                val diff = (leftMax - leftMin).toDouble()

                binding.firstQuarterLabel.text = (min + diff * 0.25).roundToInt().toString()
                binding.firstHalfLabel.text = (min + diff * 0.5).roundToInt().toString()
                binding.firstThreeQuarterLabel.text = (min + diff * 0.75).roundToInt().toString()
            } else {
                // Without both ends the inner ticks are cleared, because they cannot be derived.
                binding.firstQuarterLabel.text = null
                binding.firstHalfLabel.text = null
                binding.firstThreeQuarterLabel.text = null
            }
        }

        binding.firstLabels.visibility = overallLabelVisibility
    }

    private fun updateSecondSelectedLabels(items: List<TripDetailsItem>?, valueType: GraphSelectorRaceStatsType?) {
        var overallLabelVisibility = View.INVISIBLE

        var rightMin: Float?
        var rightMax: Float?

        if (items.hasValuesForType(valueType)) {
            overallLabelVisibility = View.VISIBLE

            // The same as the first axis, but read from the adapter's right-hand range.
            rightMin = chartAdapter.rightMin
            rightMax = chartAdapter.rightMax

            binding.secondMinLabel.text = rightMin?.roundToInt()?.toString()
            binding.secondMaxLabel.text = rightMax?.roundToInt()?.toString()

            if (rightMin != null && rightMax != null) {
                val min = rightMin.toDouble()
                val diff = (rightMax - rightMin).toDouble()

                binding.secondQuarterLabel.text = (min + diff * 0.25).roundToInt().toString()
                binding.secondHalfLabel.text = (min + diff * 0.5).roundToInt().toString()
                binding.secondThreeQuarterLabel.text = (min + diff * 0.75).roundToInt().toString()
            } else {
                binding.secondQuarterLabel.text = null
                binding.secondHalfLabel.text = null
                binding.secondThreeQuarterLabel.text = null
            }
        }

        binding.secondLabels.visibility = overallLabelVisibility
    }

    /**
     * Returns the widest of the six min, max and unit labels in pixels. Before the first layout
     * every width is 0.
     */
    private fun measureLabelWidth(): Int {
        return with(binding) {
            listOf(
                firstMaxLabel.width,
                firstMinLabel.width,
                firstUnitLabel.width,
                secondMaxLabel.width,
                secondMinLabel.width,
                secondUnitLabel.width
            )
        }
        .maxOrNull() ?: 0
    }

    /**
     * This is false for a null list or null selection, and true as soon as one item carries the
     * chosen value.
     */
    private fun List<TripDetailsItem>?.hasValuesForType(valueType: GraphSelectorRaceStatsType?) =
        this != null && valueType != null && any { it.hasValue(valueType) }

    private fun TripDetailsItem.hasValue(valueType: GraphSelectorRaceStatsType) = when (valueType) {
        GraphSelectorRaceStatsType.SPEED -> speed != null
        GraphSelectorRaceStatsType.THROTTLE -> throttle != null
        GraphSelectorRaceStatsType.RPM -> rpm != null
        // An item with no position counts as having no altitude.
        GraphSelectorRaceStatsType.ALTITUDE -> position?.hasElevation() ?: false
    }

    private fun bindViewModels() {
        // Binding to the view lifecycle lets the layout's LiveData expressions stop updating when
        // the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.graphViewModel = graphViewModel
        binding.tripViewModel = tripViewModel
        binding.raceStatsViewModel = raceStatsViewModel
    }

    /**
     * Every field is nullable because the combined sources may not have emitted yet. The consumers
     * check each field for null before use.
     */
    data class RaceStatsChangedObject(
        val raceStatsItems: List<TripDetailsItem>?,
        val speedUnit: SpeedUnit?,
        val distanceUnit: DistanceUnit?,
        val firstSelectedGraphValue: GraphSelectorRaceStatsType?,
        val secondSelectedGraphValue: GraphSelectorRaceStatsType?
    )

    /**
     * The same as RaceStatsChangedObject, but it carries the single interpolated item instead of
     * the whole series.
     */
    data class CurrentRaceStatsItemChangedObject(
        val currentRaceStatsItem: TripDetailsItem?,
        val speedUnit: SpeedUnit?,
        val distanceUnit: DistanceUnit?,
        val firstSelectedGraphValue: GraphSelectorRaceStatsType?,
        val secondSelectedGraphValue: GraphSelectorRaceStatsType?
    )

    /**
     * NOT_DRAGGING lets playback recenter the chart, DRAGGING blocks it during a move, and
     * CURRENTLY_DRAGGED waits for playback to reach draggedTime.
     */
    private enum class DraggingState {
        NOT_DRAGGING, DRAGGING, CURRENTLY_DRAGGED
    }
}
