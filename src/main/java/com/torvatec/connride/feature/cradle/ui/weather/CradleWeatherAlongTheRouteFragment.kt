/*
 * Shows weather along the active route on a cradle screen, driven by MMC keys and by touches
 * forwarded from TouchDispatcher. setUpObservers switches the view between progress, error and
 * list states from the weather view model. Once navigation is initialized, it also watches the
 * guiding state: it closes the screen when guidance ends, and otherwise asks for a refresh with
 * the current and destination positions. Keys move a highlight through highlightItem, and RIGHT
 * passes the highlighted index to the view model; both are gated by canHandleInput. Input
 * listeners live between onResume and onPause, and the binding lives between onCreateView and
 * onDestroyView.
 */
package com.torvatec.connride.feature.cradle.ui.weather

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import base.CradleBaseFragment

import com.torvatec.cnrd.feature.cradle.databinding.FragmentCradleWeatherAlongTheRouteBinding
import com.torvatec.connride.R
import com.torvatec.connride.feature.cradle.model.input.MmcInputController
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.feature.cradle.model.input.MmcSource
import com.torvatec.connride.feature.cradle.ui.view.TouchDispatcher
import com.torvatec.connride.feature.cradle.viewmodels.CradleViewModel
import com.torvatec.connride.navigation.model.GuidingState
import com.torvatec.connride.navigation.tomtom.go.setup.TomTomGoNavigationInitializer
import com.torvatec.connride.ui.weather.WeatherAlongTheRouteViewModel

import format.DistanceFormatter

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.standalone.inject

class CradleWeatherAlongTheRouteFragment : CradleBaseFragment(), MmcInputController.Listener {
    private var binding: FragmentCradleWeatherAlongTheRouteBinding? = null
    /**
     * Throws if read while binding is null, that is, before onCreateView or after onDestroyView.
     */
    private val requireBinding: FragmentCradleWeatherAlongTheRouteBinding
        get() = binding!!

    private val cradleViewModel: CradleViewModel by viewModel()
    private val weatherViewModel: WeatherAlongTheRouteViewModel by sharedViewModel()

    /**
     * Built on first access, which reads viewLifecycleOwner, so the view must already exist;
     * onViewCreated is the first place that touches it.
     */
    private val adapter: WeatherAlongTheRouteAdapter by lazy {
        WeatherAlongTheRouteAdapter(
            weatherViewModel,
            cradleViewModel,
            viewLifecycleOwner
        )
    }

    /**
     * Feeds motion events received from TouchDispatcher into this fragment's root view.
     */
    private val touchListener: TouchDispatcher.TouchListener by lazy {
        TouchDispatcher.TouchListener { motionEvent, _ ->
            requireBinding.root.dispatchTouchEvent(motionEvent)
        }
    }

    private val navigationInitializer by inject<TomTomGoNavigationInitializer>()


    /**
     * Index of the highlighted list item; onResume resets it to 0.
     */
    private var currentPosition = 0

    /**
     * Holds the guiding-state collection so onDestroyView can cancel it.
     */
    private var scrollJob: Job? = null

    private fun highlightItem(position: Int) {
        if (!canHandleInput()) {
            return
        }

        // Clamps to the list bounds; with 5 items, 7 becomes 4 and -2 becomes 0.
        val newIndex = position.coerceIn(0, adapter.currentList.lastIndex)

        // A clamped index equal to the current one does nothing, for example UP while on the last
        // item.
        if (currentPosition == newIndex) {
            return
        }

        // Remove highlight from old item
        adapter.currentList.getOrNull(currentPosition)?.setHighlighted(false)
        // Set highlight for new item
        adapter.currentList.getOrNull(newIndex)?.setHighlighted(true)
        // Both rows are notified so each rebinds with its new highlight flag.
        adapter.notifyItemChanged(currentPosition)
        adapter.notifyItemChanged(newIndex)

        // Scroll recycler view
        requireBinding.weatherList.w1(position)
        currentPosition = newIndex
    }

    /**
     * Input is accepted only after loading has finished, while the list is shown and the adapter
     * is not busy.
     */
    private fun canHandleInput(): Boolean {
        if (requireBinding.progressBar.visibility != View.GONE) {
            return false
        }

        if (requireBinding.weatherList.visibility != View.VISIBLE) {
            return false
        }

        if (adapter.isBusy()) {
            return false
        }

        return true
    }

    private fun selectPosition(position: Int) {
        if (!canHandleInput()) {
            return
        }

        // Passes the highlighted index to the view model.
        weatherViewModel.onItemClicked(position)
    }

    private fun setUpObservers() {
        weatherViewModel.apply {
            // The block gets the initializer and a coroutine scope, and the state collection is
            // launched in that scope.
            navigationInitializer.invokeWhenInitialized { navigationInitializer, coroutineScope ->
                scrollJob = navigationInitializer.guiding.guidingState
                    .onEach { state ->
                        if (state == GuidingState.None) {
                            // Guidance has stopped, so this screen is closed.
                            this@CradleWeatherAlongTheRouteFragment.popChildFragment()
                        } else {
                            // This local is a route position and shadows the list-index field; if
                            // it or the destination is null, this update is skipped.
                            val currentPosition = navigationInitializer.guiding.currentPosition.value
                                ?: return@onEach
                            val destinationPosition = navigationInitializer.guiding.destinationPosition.value
                                ?: return@onEach

                            refreshWeatherAlongRoute(
                                getString(R.string.poi_type_mmi_custom),
                                DistanceFormatter(resources),
                                currentPosition,
                                destinationPosition
                            )
                        }
                    }
                    .launchIn(coroutineScope)
            }
            // While loading, only the progress bar is visible.
            loadingLiveData.observe(viewLifecycleOwner) {
                requireBinding.weatherList.visibility = View.GONE
                requireBinding.errorText.visibility = View.GONE
                requireBinding.progressBar.visibility = View.VISIBLE
            }

            // The error is a string resource id; it is shown in place of the list and the progress
            // bar.
            errorLiveData.observe(viewLifecycleOwner) {
                requireBinding.errorText.text = getString(it)
                requireBinding.weatherList.visibility = View.GONE
                requireBinding.progressBar.visibility = View.GONE
                requireBinding.errorText.visibility = View.VISIBLE
            }

            // The progress bar is left as it is; finishedLiveData hides it.
            itemsLiveData.observe(viewLifecycleOwner) {
                adapter.submitList(it)
                requireBinding.errorText.visibility = View.GONE
                requireBinding.weatherList.visibility = View.VISIBLE
            }

            finishedLiveData.observe(viewLifecycleOwner) {
                requireBinding.progressBar.visibility = View.GONE
            }

            // Opens a time picker bounded by the emitted start and end.
            timeLiveData.observe(viewLifecycleOwner) {
                this@CradleWeatherAlongTheRouteFragment.pushChildFragment(
                    TimePickerFragment.newInstance(it.start, it.end)
                )
            }

            detailLiveData.observe(viewLifecycleOwner) {
                // Inside apply, this is the weather view model.
                this.planRouteAround(it.location, it.time)
            }
        }
    }

    override fun onMmcKey(mmcKey: MmcKey, mmcSource: MmcSource, speedMs: Int) {
        when (mmcKey) {
            // speedMs is the step size: from 2, UP with speedMs 3 asks for 5, which highlightItem
            // then clamps.
            MmcKey.UP -> highlightItem(currentPosition + speedMs)
            MmcKey.DOWN -> highlightItem(currentPosition - speedMs)
            MmcKey.RIGHT -> selectPosition(currentPosition)
            MmcKey.LEFT -> popChildFragment()
            else -> Unit
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCradleWeatherAlongTheRouteBinding.inflate(layoutInflater, container, false)
        requireBinding.setLifecycleOwner(viewLifecycleOwner)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the guiding-state collection before the binding is dropped.
        scrollJob?.cancel()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Matches the registrations in onResume, so input reaches this fragment only while it is
        // resumed.
        MmcInputController.unregister(this)
        TouchDispatcher.removeTouchListener(touchListener)
    }

    override fun onResume() {
        super.onResume()
        MmcInputController.register(this)
        TouchDispatcher.addTouchListener(touchListener)

        currentPosition = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding.weatherList.adapter = adapter
        setUpObservers()
    }
}
