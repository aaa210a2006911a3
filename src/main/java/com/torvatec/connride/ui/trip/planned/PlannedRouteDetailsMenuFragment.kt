/*
 * Shows an action menu for one planned route. newInstance puts the route id into the arguments,
 * and Koin passes that id to the view model when it creates it. onCreate observes the planned
 * route and rebuilds the menu each time a non-null route arrives. Each item calls one view model
 * action and then closes the menu.
 */
package com.torvatec.connride.ui.trip.planned

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.StringResources
import com.torvatec.connride.exporter.TripExporter
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.ui.menu.MenuFragment
import com.torvatec.connride.utils.extensions.android.getLongArgument
import com.torvatec.connride.utils.extensions.android.viewModelStoreOwner
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class PlannedRouteDetailsMenuFragment : MenuFragment() {

    companion object {
        @JvmStatic
        fun newInstance(
            plannedRouteId: Long,
            targetFragment: Fragment
        ) = PlannedRouteDetailsMenuFragment().apply {
            // Registers the calling fragment as the target, with request code 0, before the
            // arguments are attached.
            setTargetFragment(targetFragment, 0)
            arguments = Bundle().apply {
                putLong(ARG_PLANNED_ROUTE_ID, plannedRouteId)
            }
        }

        private const val ARG_PLANNED_ROUTE_ID =
            "PlannedRouteDetailsMenuFragment.ARG_PLANNED_ROUTE_ID"
    }

    /**
     * Koin takes the owner from viewModelStoreOwner() and passes the route id read from the
     * arguments as a parameter. The arguments must therefore hold ARG_PLANNED_ROUTE_ID, which
     * newInstance guarantees.
     */
    private val viewModel: PlannedRouteDetailsViewModel by viewModel(null, null, { viewModelStoreOwner() }) {
        parametersOf(
            getLongArgument(ARG_PLANNED_ROUTE_ID)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer runs on every emission tied to this fragment's lifecycle. Null routes are
        // skipped, so the menu gets items only once a route has loaded.
        viewModel.plannedRoute.observe(this) { track ->
            if (track != null) {
                createMenu(track)
            }
        }
    }

    private fun createMenu(track: PlannedTrack) {
        // Clearing first makes each new emission replace the three items instead of adding
        // duplicates.
        clearItems()

        addItemFromResource(
            id = 200,
            imageResId = DrawableRes.ic_share_route_title,
            nameResId = StringResources.share_route_title
        ) {
            viewModel.shareRouteTitle()
            dismiss()
        }
        // Deletion is the only item given cancel and confirm labels and deleteAction = true.
        addItemWithConfirmation(
            id = 400,
            imageResId = DrawableRes.ic_delete_route,
            nameResId = StringResources.delete_route,
            cancelResId = StringResources.SID_CE_CR_APP_CANCEL_UPPERCASE,
            confirmResId = StringResources.delete_route_confirmation_title,
            deleteAction = true
        ) {
            viewModel.deleteRoute()
            dismiss()
        }

        addItemFromResource(
            id = 900,
            imageResId = DrawableRes.ic_export_trip,
            nameResId = StringResources.export_trip
        ) {
            // Export here always requests GPX.
            viewModel.exportTrip(TripExporter.TripFormat.GPX)
            dismiss()
        }
    }

}
