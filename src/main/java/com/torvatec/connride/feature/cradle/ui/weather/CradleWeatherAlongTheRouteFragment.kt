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

import com.torvatec.cnrd.feature.cradle.databinding.FragmentCradleWeatherAlongTheRouteBinding
import androidx.lifecycle.EventObserver
import com.torvatec.connride.R
import com.torvatec.connride.feature.cradle.child.ChildFragmentHost
import com.torvatec.connride.feature.cradle.model.input.MmcInputController
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.feature.cradle.model.input.MmcSource
import com.torvatec.connride.feature.cradle.ui.view.CradleTouchController
import com.torvatec.connride.feature.cradle.viewmodels.CradleViewModel
import com.torvatec.connride.navigation.model.GuidingState
import com.torvatec.connride.navigation.tomtom.go.setup.TomTomGoNavigationInitializer
import com.torvatec.connride.ui.weather.WeatherAlongTheRouteViewModel
import com.torvatec.connride.foundation.format.DistanceFormatter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.android.ext.android.inject

class CradleWeatherAlongTheRouteFragment : ChildFragmentHost(), MmcInputController.Listener {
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
     * Feeds motion events received from CradleTouchController into this fragment's root view.
     */
    private val touchListener: CradleTouchController.SwipeListener by lazy {
        CradleTouchController.SwipeListener { motionEvent, _ ->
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
        val newIndex = position.coerceAtMost(adapter.currentList.lastIndex).coerceAtLeast(0)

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
        requireBinding.weatherList.scrollToPosition(newIndex)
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
            // The block gets the initializer as its receiver and a coroutine scope, and the state
            // collection is launched in that scope.
            navigationInitializer.invokeWhenInitialized { coroutineScope ->
                scrollJob = navigationInitializer.guiding.guidingState
                    .onEach { state ->
                        if (state == GuidingState.None) {
                            // Guidance has stopped, so this screen is closed.
                            // The initializer's scope runs on the IO threads; the fragment
                            // manager is used on the main thread.
                            withContext(Dispatchers.Main) {
                                this@CradleWeatherAlongTheRouteFragment.popAllChildFragments()
                            }
                        } else {
                            // Without the guided route or its progress, this update is skipped.
                            val route = navigationInitializer.guiding.activeRoute.value
                                ?: return@onEach
                            val progressInfo = navigationInitializer.guiding.progress.value
                                ?: return@onEach

                            refreshWeatherAlongRoute(
                                getString(R.string.poi_type_mmi_custom),
                                DistanceFormatter(resources),
                                route,
                                progressInfo
                            )
                        }
                    }
                    .launchIn(coroutineScope)
            }
            // While loading, only the progress bar is visible.
            getLoadingLiveData().observe(viewLifecycleOwner, EventObserver {
                requireBinding.weatherList.visibility = View.GONE
                requireBinding.errorText.visibility = View.GONE
                requireBinding.progressBar.visibility = View.VISIBLE
            })

            // The error is a string resource id; it is shown in place of the list and the progress
            // bar.
            getErrorLiveData().observe(viewLifecycleOwner, EventObserver {
                requireBinding.errorText.text = getString(it)
                requireBinding.weatherList.visibility = View.GONE
                requireBinding.progressBar.visibility = View.GONE
                requireBinding.errorText.visibility = View.VISIBLE
            })

            // The progress bar is left as it is; finishedLiveData hides it.
            getItemsLiveData().observe(viewLifecycleOwner) {
                adapter.submitList(it)
                requireBinding.errorText.visibility = View.GONE
                requireBinding.weatherList.visibility = View.VISIBLE
            }

            getFinishedLiveData().observe(viewLifecycleOwner, EventObserver {
                requireBinding.progressBar.visibility = View.GONE
            })

            // Opens a time picker bounded by the emitted start and end.
            getTimeLiveData().observe(viewLifecycleOwner, EventObserver {
                this@CradleWeatherAlongTheRouteFragment.pushChildFragment(
                    TimePickerFragment.newInstance(it.start, it.end)
                )
            })

            getDetailLiveData().observe(viewLifecycleOwner) {
                // Inside apply, this is the weather view model.
                this.planRouteAround(it.lat, it.lon)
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
            MmcKey.LEFT -> popAllChildFragments()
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
        MmcInputController.removeListener(this)
        CradleTouchController.removeListener(touchListener)
    }

    override fun onResume() {
        super.onResume()
        MmcInputController.addListener(this)
        CradleTouchController.addListener(touchListener)

        if (currentPosition != 0) {
            adapter.currentList.getOrNull(currentPosition)?.setHighlighted(false)
            adapter.currentList.getOrNull(0)?.setHighlighted(true)
            adapter.notifyItemChanged(currentPosition)
            adapter.notifyItemChanged(0)
        }
        currentPosition = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding.weatherList.adapter = adapter
        setUpObservers()
    }
}
