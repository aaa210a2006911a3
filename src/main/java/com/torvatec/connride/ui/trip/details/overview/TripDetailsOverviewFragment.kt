/*
 * Shows the overview part of a trip's details as a list. newInstance stores the trip id in the
 * arguments, and the view model is created lazily with that id as its parameter. onCreateView
 * inflates the binding. onViewCreated then ties the binding to the view lifecycle and the view
 * model, and sets up the RecyclerView with the header-aware divider and an adapter with stable
 * ids.
 */
package com.torvatec.connride.ui.trip.details.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.torvatec.connride.DimenIds
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.databinding.FragmentTripDetailsOverviewBinding
import com.torvatec.connride.ui.trip.details.TripDetailsViewModel
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class TripDetailsOverviewFragment : Fragment() {

    /**
     * Set in onCreateView and read in onViewCreated; reading it before inflation throws.
     */
    private lateinit var binding: FragmentTripDetailsOverviewBinding

    /**
     * Resolved on first access through Koin with the trip id as its parameter, so the arguments
     * must already be set, as newInstance does, before setupBinding touches it.
     */
    private val viewModel: TripDetailsViewModel by viewModel {
        val tripId = requireNotNull(arguments?.getLong(ARG_TRIP_ID)) { "Missing argument: ARG_TRIP_ID was null." }
        parametersOf(tripId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTripDetailsOverviewBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both steps need the binding that onCreateView has already inflated.
        setupBinding()
        setupRecyclerView()
    }

    private fun setupBinding() {
        // Using the view lifecycle ties the binding's observation to the fragment's view, not to
        // the fragment itself.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
    }

    private fun setupRecyclerView() {
        // headerItemType must equal the HEADER ordinal that the adapter returns from
        // getItemViewType, or dividers would also be drawn next to headers.
        binding.tourRecyclerView.apply {
            // add a divider between the list items
            addItemDecoration(HeaderDividerDecoration(
                headerItemType = TripDetailsOverviewRecyclerAdapter.ItemType.HEADER.ordinal,
                divider = ContextCompat.getDrawable(context, DrawableRes.trip_details_divider),
                dividerMargin = resources.getDimension(DimenIds.trip_details_divider_margin).toInt(),
                headerMargin = resources.getDimension(DimenIds.trip_details_header_margin).toInt()))

            setHasFixedSize(true)
            // Stable ids come from the adapter's getItemId, which uses each item's title resource.
            adapter = TripDetailsOverviewRecyclerAdapter().apply {
                setHasStableIds(true)
            }
            // With no item animator, updates from notifyDataSetChanged appear without change
            // animations.
            itemAnimator = null
        }
    }

    companion object {
        private const val ARG_TRIP_ID = "TripDetailsOverviewFragment.ARG_TRIP_ID"

        /**
         * Use this factory method to create a new instance of this fragment using the provided parameters.
         *
         * @param tripId Trip id.
         * @return A new instance of fragment [TripDetailsOverviewFragment].
         */
        @JvmStatic
        fun newInstance(tripId: Long): TripDetailsOverviewFragment {
            val args = Bundle().apply {
                putLong(ARG_TRIP_ID, tripId)
            }
            return TripDetailsOverviewFragment().apply {
                arguments = args
            }
        }
    }
}
