/*
 * Shows weather forecasts for points along the route being guided, with one screen that shows
 * either a loading indicator, an error text or a list. Once the navigation initializer is ready,
 * each route it emits is passed to the view model's loadWeather together with the first non-null
 * progress info. The view model answers through LiveData, which switches the visible state, opens
 * a date picker or asks for confirmation. A date picked through the activity-scoped TimeViewModel
 * opens the time picker, and the final timestamp goes back to the view model through setTime.
 */
package com.torvatec.connride.ui.weather

import timepicker.DatePickerDialogFragment
import timepicker.TimePickerDialogFragment
import timepicker.TimeViewModel
import com.torvatec.connride.model.WeatherForecast as WeatherPoint
import timerange.TimeRange
import weatherlist.ListItem
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.lifecycle.EventObserver
import com.torvatec.connride.StringResources
import com.torvatec.connride.databinding.WeatherAlongTheRouteBinding
import com.torvatec.connride.navigation.tomtom.go.setup.TomTomGoNavigationInitializer
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import android.app.AlertDialog.Builder as AlertDialogBuilder
import androidx.recyclerview.widget.DividerItemDecoration as ListDividerDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.joda.time.DateTime
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.android.ext.android.inject
import com.torvatec.connride.foundation.format.DistanceFormatter

class WeatherAlongTheRouteFragment : BaseTabFragment() {
    private val viewModel: WeatherAlongTheRouteViewModel by viewModel()
    /**
     * Built on first access, which happens in onViewCreated, because viewLifecycleOwner throws if
     * it is read before a view exists.
     */
    private val adapter: WeatherAlongTheRouteAdapter by lazy { return@lazy WeatherAlongTheRouteAdapter(viewModel, viewLifecycleOwner) }
    /**
     * Scoped to the activity, so every fragment of the same activity that asks for it gets this
     * same instance.
     */
    private val timeViewModel: TimeViewModel by sharedViewModel()

    private val navigationInitializer: TomTomGoNavigationInitializer by inject()

    private var binding: WeatherAlongTheRouteBinding? = null
    /**
     * Throws a NullPointerException when binding is null, that is, before onCreateView or after
     * onDestroy.
     */
    private val requireBinding get() = binding!!

    /**
     * Keeps the route collection so that onDestroyView can cancel it, because it runs in the
     * initializer's coroutine scope rather than in a fragment-owned scope.
     */
    private var guidingJob: Job? = null

    private fun setUpObservers() {
        viewModel.apply {
            // The callback receives a coroutine scope of the ready initializer (the one injected
            // here), in which the route flow is collected.
            navigationInitializer.invokeWhenInitialized { coroutineScope ->
                guidingJob = navigationInitializer.guiding.activeRoute
                    .onEach { route ->
                        if (route == null) {
                            // The collecting scope's dispatcher is not fixed here, so the view
                            // change is moved to the main thread.
                            withContext(Dispatchers.Main) {
                                showErrorMessage(StringResources.noActiveRouteError)
                            }
                            // A null route shows the error text and loads nothing.
                            return@onEach
                        }
                        // Suspends until progress info emits a non-null value; if that flow ends
                        // without one, the route is skipped.
                        val progressInfo = navigationInitializer.guiding.progress.firstOrNull { it != null } ?: return@onEach
                        refreshWeatherAlongRoute(
                            getString(StringResources.weatherRouteLabel),
                            DistanceFormatter(resources),
                            route,
                            progressInfo
                        )
                    }.launchIn(coroutineScope)
            }
            // Each of the three state handlers shows one view and hides the other two, so the last
            // emission decides what is visible.
            getLoadingLiveData().observe(viewLifecycleOwner, EventObserver { showLoadingIndicator(it) })
            getErrorLiveData().observe(viewLifecycleOwner, EventObserver { showErrorState(it) })
            getItemsLiveData().observe(viewLifecycleOwner) { showWeatherList(it) }
            getTimeLiveData().observe(viewLifecycleOwner, EventObserver { showDatePicker(it) })
            getDetailLiveData().observe(viewLifecycleOwner) { showConfirmationDialog(it) }
        }

        timeViewModel.apply {
            // A picked date opens the time picker, and the combined result comes back through
            // pickedDateTime.
            pickedDate.observe(viewLifecycleOwner) {
                showTimePicker(it)
            }
            pickedDateTime.observe(viewLifecycleOwner) {
                onTimeSelected(it)
            }
        }

    }

    private fun showErrorState(errorCode: Int) {
        showErrorMessage(StringResources.weatherLoadError)
    }

    private fun showErrorMessage(@StringRes errorMessage: Int) {
        requireBinding.list.visibility = View.GONE
        requireBinding.loading.visibility = View.GONE
        requireBinding.errorText.setText(errorMessage)
        requireBinding.errorText.visibility = View.VISIBLE
    }

    private fun showLoadingIndicator(unit: Unit) {
        requireBinding.list.visibility = View.GONE
        requireBinding.errorText.visibility = View.GONE
        requireBinding.loading.visibility = View.VISIBLE
    }

    private fun showWeatherList(items: List<ListItem>) {
        adapter.setItems(items)
        requireBinding.loading.visibility = View.GONE
        requireBinding.errorText.visibility = View.GONE
        requireBinding.list.visibility = View.VISIBLE
    }

    private fun showDatePicker(timeRange: TimeRange) {
        // The range bounds are passed on as millisecond timestamps.
        DatePickerDialogFragment.newInstance(
            startTimeStampMs = timeRange.start,
            endTimeStampMs = timeRange.end
        ).show(childFragmentManager, "DatePickerFragment")
    }

    private fun showTimePicker(time: Long) {
        TimePickerDialogFragment.newInstance().show(childFragmentManager, "TimePickerFragment")
    }

    private fun onTimeSelected(timeStampMs: Long) {
        // The millisecond timestamp becomes a DateTime in the default time zone.
        viewModel.setTime(DateTime(timeStampMs))
    }

    private fun showConfirmationDialog(item: WeatherPoint) {
        // Shared by both buttons: it always dismisses the dialog and plans a route around the
        // point only for the positive button.
        val clickListener = { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
            if (which == DialogInterface.BUTTON_POSITIVE) {
                viewModel.planRouteAround(item.lat, item.lon)
            }
        }
        AlertDialogBuilder(requireContext())
            .setTitle(StringResources.confirmDialogTitle)
            .setMessage(getString(StringResources.confirmDialogMessage, item.address?.city))
            .setPositiveButton(StringResources.confirmDialogPositiveButton) { dialog, which ->
                clickListener(dialog, which)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, which ->
                clickListener(dialog, which)
            }
            .create()
            .show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = WeatherAlongTheRouteBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops collecting routes, since that work is not tied to the fragment's lifecycle.
        guidingJob?.cancel()
        binding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A view created again starts its own route collection in setUpObservers.
        guidingJob?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.list.adapter = adapter
        requireBinding.list.addItemDecoration(ListDividerDecoration(requireContext(), 1))

        // Observers are registered only after the adapter is attached, so the first list emission
        // has an adapter to fill.
        setUpObservers()
    }

    companion object
}
