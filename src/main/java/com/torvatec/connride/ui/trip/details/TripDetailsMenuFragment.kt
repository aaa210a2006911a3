/*
 * Builds the more-menu for one recorded trip, with six items. Each item calls one request method
 * on the trip details view model and then closes the menu. The view model comes from the target
 * fragment's store, so the menu and the details screen share one instance for that trip id. Create
 * the menu through newInstance, which sets both the target fragment and the trip id argument that
 * the view model lookup reads.
 */
package com.torvatec.connride.ui.trip.details

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.R
import com.torvatec.connride.StringResources
import com.torvatec.connride.exporter.TripExporter
import com.torvatec.connride.ui.menu.MenuFragment
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The more-menu of a recorded trip's details: each item asks the details screen's view model (the
 * target fragment's) for its job, whose event the screen carries out.
 */
class TripDetailsMenuFragment : MenuFragment() {

    companion object {
        @JvmStatic
        fun newInstance(tripId: Long, targetFragment: Fragment) = TripDetailsMenuFragment().apply {
            // The viewModel delegate casts this target to ViewModelStoreOwner, so a missing target
            // fails on the first item click.
            setTargetFragment(targetFragment, 0)
            arguments = Bundle().apply { putLong(ARG_TRIP_ID, tripId) }
        }

        private const val ARG_TRIP_ID = "TripDetailsMenuFragment.ARG_TRIP_ID"
    }

    /**
     * The view model is resolved lazily, on the first item click. requireArguments throws if the
     * fragment was not built by newInstance.
     */
    private val viewModel: TripDetailsViewModel by viewModel(null, null, { targetFragment as ViewModelStoreOwner }) {
        parametersOf(requireArguments().getLong(ARG_TRIP_ID))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every handler calls the view model before dismiss, so the request is made while this
        // fragment is still attached.
        addItemFromResource(100, DrawableRes.ic_share_route_title, StringResources.EDIT_TITLE) {
            viewModel.loadTripName()
            dismiss()
        }
        addItemFromResource(200, DrawableRes.ic_trip_details_photo, StringResources.share_save_image) {
            viewModel.requestTripId()
            dismiss()
        }
        addItemFromResource(300, DrawableRes.ic_route_directly, R.string.trip_details_route_along_trip) {
            viewModel.requestRouteCalculation()
            dismiss()
        }
        addItemFromResource(400, DrawableRes.ic_export_trip, StringResources.export_trip) {
            viewModel.requestExport(TripExporter.TripFormat.GPX)
            dismiss()
        }
        addItemFromResource(500, DrawableRes.ic_trip_speed_statistic, R.string.trip_details_erase_speed_data) {
            viewModel.eraseSpeedData()
            dismiss()
        }
        // Deletion is the only item added with confirmation texts: a cancel label and the delete
        // label again.
        addItemWithConfirmation(
            600, DrawableRes.ic_delete, R.string.trip_details_delete_trip,
            StringResources.SID_CE_CR_APP_CANCEL_UPPERCASE, R.string.trip_details_delete_trip, true
        ) {
            viewModel.deleteTrip()
            dismiss()
        }
    }
}
