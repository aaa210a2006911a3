/*
 * Panel fragment shown during active guidance. Its layout binds to GuidingActivePanelViewModel and
 * to the fragment itself. In onCreateView it combines the bike and cradle connection LiveData into
 * pairs, and pairObserver redraws the cradle status row for each pair. The close button asks for
 * confirmation before stopping navigation. recalculateRoute reverse-geocodes the current position,
 * then restarts route calculation from there with the remaining waypoints.
 */
package com.torvatec.connride.ui.map.panel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.torvatec.connride.ColorRes
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.StringResources
import com.torvatec.connride.databinding.GuidingActivePanelBinding
import com.torvatec.connride.domain.navigation.RoutePlanningUtils
import com.torvatec.connride.domain.navigation.TrackSource
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.cradle.CradleHolder
import com.torvatec.connride.livedata.combineLatestPair
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.Address
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.torvatec.connride.ui.map.ConfirmPopupFactory
import com.torvatec.connride.ui.map.MapTabFragmentV2
import com.torvatec.connride.utils.GeocodingHelper
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * [Fragment] showing the navigation panel while guiding is active.
 */
class GuidingActivePanelFragment : Fragment() {

    private val viewModel by viewModel<GuidingActivePanelViewModel>()

    private lateinit var binding: GuidingActivePanelBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = GuidingActivePanelBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@GuidingActivePanelFragment.viewModel
            fragment = this@GuidingActivePanelFragment
        }
        observeConnectionState()
        return binding.root
    }

    private fun observeConnectionState() {
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed, even
        // if the fragment itself lives on.
        viewModel.bikeConnected.combineLatestPair(viewModel.cradleConnected).observe(viewLifecycleOwner, pairObserver)
    }

    //TODO: improve naming (not cradle related maybe)
    private val pairObserver = Observer<Pair<Boolean, Boolean>> {
        // Comparing with true turns a null side of the pair into false.
        val bikeConnected = it.first == true
        val cradleConnected = it.second == true
        // The status row is hidden only when the bike is connected and the cradle is not.
        // Examples: bike=true, cradle=false gives GONE; bike=false, cradle=true gives VISIBLE.
        binding.cradleConnectionStatus.visibility = if (bikeConnected && !cradleConnected) View.GONE else View.VISIBLE
        // The click listener and the text colour are reset on every update. Only the
        // cradle-connected branch puts back a listener and the green colour, so neither is left
        // over from an earlier state.
        binding.cradleConnectionStatus.setOnClickListener(null)
        val textColor = resources.getColor(ColorRes.white, null)
        binding.cradleConnectionMode.setTextColor(textColor)

        // The cradle check comes first, so a connected cradle wins even when the bike is not
        // connected. Bike connected with no cradle matches no branch, and the row is already
        // hidden in that case.
        when {
            cradleConnected -> {
                if (Features.isFeatureEnabled(FeatureId.CRADLE)) {
                    binding.cradleConnectionMode.text = getString(StringResources.connected)
                    val connectedColor = resources.getColor(ColorRes.connected_green, null)
                    binding.cradleConnectionMode.setTextColor(connectedColor)
                    binding.cradleIcon.setImageDrawable(CradleHolder.CradleFacade.activeIcon)
                    binding.cradleConnectionStatus.setOnClickListener {
                        context?.let { CradleHolder.CradleFacade.launchCradleActivity(it, true) }
                    }
                }
            }
            !bikeConnected -> {
                binding.cradleConnectionMode.setText(StringResources.not_connected)
                binding.cradleIcon.setImageResource(DrawableRes.ic_cradle_off)
            }
        }
    }

    fun onCloseButtonClicked() {
        context?.let {
            // The confirm action stops navigation through the NavigationEngine singleton. The
            // dialog is shown through MapTabFragmentV2's shared popupController.
            val dialog = ConfirmPopupFactory.createAlternateConfirmDialog(it, { NavigationEngine.getInstance().stopNavigation() })
            MapTabFragmentV2.popupController.showDialog(dialog)
        }
    }

    fun recalculateRoute() {
        // Returns without doing anything while guidingStarted holds true.
        if (viewModel.guidingStarted.value) return

        // Nothing happens if there is no current route or the route has no options. Otherwise the
        // new route keeps those options.
        viewModel.route.value?.options?.let { options ->
            val geoPosition = LocationInfo.getCurrentPosition()
            // The route is built inside the geocoding callback, so it is calculated only after an
            // address lookup for the current position returns.
            GeocodingHelper.reverseGeocode(geoPosition, object : GeocodingHelper.AddressListener {
                override fun onAddress(address: Address?) {
                    val builder = RouteCalculationOptions.RouteCalculationOptionsBuilder(options)
                    // The new start takes the current coordinates. Its label is the address's
                    // formatted text, or null when no address was found.
                    val geocodedPosition = GeocodedPosition(geoPosition.latitude, geoPosition.longitude, null, address?.formattedAddress, null)
                    builder.setStart(geocodedPosition)
                    // The original waypoints are replaced with the list from
                    // RoutePlanningUtils.getRemainingWaypoints.
                    builder.setWaypoints(RoutePlanningUtils.getRemainingWaypoints())
                    val routeOptions = builder.build()
                    // The running navigation is stopped before the new calculation is started.
                    NavigationEngine.getInstance().stopNavigation()
                    viewModel.routePlanningUseCase.calculateRoute(routeOptions, TrackSource.UnknownTrackSource)
                }
            })
        }
    }
}
