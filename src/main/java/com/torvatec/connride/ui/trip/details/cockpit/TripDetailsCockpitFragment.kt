/*
 * Shows a recorded trip's cockpit gauges by binding a data-bound cockpit view to two view models
 * owned by the parent fragment. newInstance stores the trip id in the arguments, and both lazy
 * view models read it back as their creation parameter. onCreateView inflates the binding and
 * installs number formatters on the gauges. onViewCreated then attaches the lifecycle owner and
 * the view models, so the binding must already exist at that point.
 */
package com.torvatec.connride.ui.trip.details.cockpit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torvatec.connride.databinding.TripDetailsCockpitBinding
import com.torvatec.connride.foundation.format.NumberFormatter
import com.torvatec.connride.ui.trip.details.RaceStatsViewModel
import com.torvatec.connride.ui.trip.details.TripDetailsViewModel
import org.koin.android.viewmodel.ext.android.viewModelByClass
import org.koin.core.parameter.parametersOf

internal class TripDetailsCockpitFragment : Fragment() {

    public companion object {

        @JvmStatic
        fun newInstance(tripId: Long): TripDetailsCockpitFragment {
            // This key must match the one that both view model factories read below.
            val args = Bundle().apply {
                putLong("TripDetailsCockpitFragment.ARG_TRIP_ID", tripId)
            }

            return TripDetailsCockpitFragment().apply {
                arguments = args
            }
        }
    }

    private val raceStatsViewModel: RaceStatsViewModel by viewModelByClass(
        RaceStatsViewModel::class,
        null,
        null,
        { requireParentFragment() },
        {
            // getLong returns a primitive, so this is null only when arguments is null; a Bundle
            // without the key yields 0 instead.
            parametersOf(requireNotNull(arguments?.getLong("TripDetailsCockpitFragment.ARG_TRIP_ID")) {
                "Missing argument: ARG_TRIP_ID was null"
            })
        }
    )

    private val tripViewModel: TripDetailsViewModel by viewModelByClass(
        TripDetailsViewModel::class,
        null,
        null,
        { requireParentFragment() },
        {
            parametersOf(requireNotNull(arguments?.getLong("TripDetailsCockpitFragment.ARG_TRIP_ID")) {
                "Missing argument: ARG_TRIP_ID was null"
            })
        }
    )

    private lateinit var binding: TripDetailsCockpitBinding

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TripDetailsCockpitBinding.inflate(inflater, container, false)

        val numberFormatter = NumberFormatter(resources)
        val speedFormatter = { value: Float -> numberFormatter.formatSpeed(value) }
        val degreeFormatter = { value: Float -> numberFormatter.formatDegree(value) }
        val scaleFormatter = { value: Float -> numberFormatter.formatScale(value) }
        val accelerationFormatter = { value: Float -> numberFormatter.formatAcceleration(value) }

        // Both bars share the same scale and acceleration formatters, so the left and right bars
        // are formatted alike.
        with (binding.cockpitView) {
            speedometerFormat = speedFormatter
            meterFormat = degreeFormatter
            barLeftScaleFormat = scaleFormatter
            barRightScaleFormat = scaleFormatter
            barLeftValueFormat = accelerationFormatter
            barRightValueFormat = accelerationFormatter
        }

        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViewModels()
    }

    private fun bindViewModels() {
        // Lets binding expressions that observe LiveData update according to this fragment's
        // lifecycle.
        binding.setLifecycleOwner(this)
        binding.setTripViewModel(tripViewModel)
        binding.setRaceStatsViewModel(raceStatsViewModel)
    }
}
