/*
 * Lists the user's planned tracks, loaded off the main thread and bound to the list once ready,
 * with each row sized to two thirds of the list height. Rotary key input moves the selection, and
 * touch events arrive through CradleTouchController and are replayed on the root view. A right key or a
 * row click opens a preview child fragment for that track. Input listeners and the availability
 * observer are attached in onResume and detached in onPause, so they act only while the fragment
 * is resumed.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.rides

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.cnrd.feature.cradle.R
import com.torvatec.cnrd.feature.cradle.databinding.CradleListBinding
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.feature.cradle.model.input.MmcInputController
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.feature.cradle.model.input.MmcSource
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputAvailability
import com.torvatec.connride.feature.cradle.child.ChildFragmentHost
import com.torvatec.connride.feature.cradle.ui.view.CradleTouchController
import com.torvatec.connride.persistence.settings.UnitSettings
import com.torvatec.connride.ui.activity.tabs.planned.PlannedTrackItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import kotlin.math.roundToInt

@SuppressLint("NotifyDataSetChanged")
@ExperimentalUnsignedTypes
class CradleTripSelectionFragment : ChildFragmentHost() {

    /**
     * Assigned in onCreateView; every handler below reads it, so none may run before the view
     * exists.
     */
    lateinit var binding: CradleListBinding

    private val routeRepository: PlannedRouteRepository by inject()

    private val settings: UnitSettings by inject()

    /**
     * Touches reach the list only through this replay onto the root view.
     */
    private val touchListener = CradleTouchController.SwipeListener { motionEvent, _ ->
        binding.root.dispatchTouchEvent(motionEvent)
    }

    private val mmcObserver = Observer<Boolean> { mmcAvailable -> setMmcAvailable(mmcAvailable) }
    private val mmcKeyListener =
        MmcInputController.MmcInputListener { inputKey, inputSource, tick -> handleMmcKey(inputKey, inputSource, tick) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = CradleListBinding.inflate(inflater)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.headerTitle.setText(R.string.cradle_rides_title)

        setupRecyclerView()

        return binding.root
    }

    /**
     * Each resume re-registers the same listener instances, so removing them here keeps at most
     * one registration of each.
     */
    override fun onPause() {
        CradleTouchController.removeListener(touchListener)
        MmcInputController.removeListener(mmcKeyListener)
        LinMmcInputAvailability.availableState.removeObserver(mmcObserver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        MmcInputController.addListener(mmcKeyListener)

        CradleTouchController.setSwiping(true)
        CradleTouchController.addListener(touchListener)

        // LiveData delivers its current value on observe; if the adapter isn't attached yet,
        // setMmcAvailable just returns.
        LinMmcInputAvailability.availableState.observe(viewLifecycleOwner, mmcObserver)
    }

    private fun moveSelection(steps: Int) {
        val adapter = getTripAdapter() ?: return
        // With zero items the range 0 until 0 is empty and coerceIn throws, which runCatching
        // turns into null so nothing is highlighted; with 6 items, position 3 plus 5 steps gives
        // 8, clamped to 5.
        val nextPosition = runCatching {
            (adapter.selectedPosition + steps).coerceIn(0 until adapter.itemCount)
        }.getOrNull()
        nextPosition?.let(::highlightPosition)
    }

    /**
     * Null until the background load in setupRecyclerView finishes and attaches the adapter.
     */
    private fun getTripAdapter(): PlannedTrackAdapter? =
        binding.recyclerView.adapter as PlannedTrackAdapter?

    private fun highlightPosition(position: Int) {
        binding.recyclerView.scrollToPosition(position)
        getTripAdapter()?.select(position)
        // Re-applies the availability flag after a selection change, treating a missing value as
        // false.
        setMmcAvailable(LinMmcInputAvailability.availableState.value == true)
    }

    private fun setupRecyclerView() {
        val recyclerView = binding.recyclerView

        // Each item is sized to two thirds of the list height
        recyclerView.layoutManager = object : LinearLayoutManager(requireContext()) {
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                // A 600 px tall list gives rows 400 px tall, so one full row and part of the next
                // are visible.
                lp?.height = (binding.recyclerView.height * 0.66667f).roundToInt()
                return super.checkLayoutParams(lp)
            }
        }
        val animator = DefaultItemAnimator()
        // Without change animations, the full-range notify in setMmcAvailable rebinds rows without
        // a cross-fade.
        animator.setSupportsChangeAnimations(false)
        binding.recyclerView.itemAnimator = animator

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {

            // The repository reads run on the IO dispatcher; the adapter is attached back on Main.
            val adapterItems = withContext(Dispatchers.IO) {
                routeRepository.loadAllPlannedRoutes().map { track ->
                    val unit = settings.distanceUnit
                    val info = routeRepository.loadFirstAndLastPoints(track)
                    val total = routeRepository.getTrackPointsCount(track).toInt()
                    val alreadyDriven = routeRepository.getWaypointsCount(track).toInt()
                    PlannedTrackItem(
                        track,
                        unit,
                        info,
                        total,
                        alreadyDriven
                    )
                }
            }

            binding.recyclerView.adapter = PlannedTrackAdapter(adapterItems) { position ->
                highlightPosition(position)
                openTripDetail(position)
            }
            // The empty view is only ever shown here, never hidden again.
            if (adapterItems.isEmpty()) {
                binding.emptyView.visibility = View.VISIBLE
            }
        }
    }

    private fun handleMmcKey(inputKey: MmcKey, inputSource: MmcSource, tick: Int) {
        when (inputKey) {
            // UP moves toward higher positions by the tick count, DOWN toward lower.
            MmcKey.UP -> moveSelection(tick)
            MmcKey.DOWN -> moveSelection(-tick)
            MmcKey.LEFT -> popAllChildFragments()
            MmcKey.RIGHT -> getTripAdapter()?.let { openTripDetail(it.selectedPosition) }
            else -> Unit
        }
    }

    fun openTripDetail(position: Int) {
        val adapter = getTripAdapter() ?: return
        // An out-of-range position or missing item list leaves the screen unchanged.
        val track = adapter.items.getOrNull(position)?.plannedTrack ?: return

        val previewFragment = CradleTripPreviewFragment()
        previewFragment.track = track
        pushChildFragment(previewFragment)
    }

    private fun setMmcAvailable(mmcAvailable: Boolean) {
        val adapter = getTripAdapter() ?: return
        adapter.setMmcAvailable(mmcAvailable)
        // Rebinds every row so each shows the new availability flag.
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }
}
