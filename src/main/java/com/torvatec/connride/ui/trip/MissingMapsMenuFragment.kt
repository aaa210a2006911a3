/*
 * Shows a bottom-sheet menu that asks the user to get the maps missing along a track. The menu is
 * backed by a MissingMapsViewModel built around the caller's CheckForMissingMapsAlongTrackUseCase.
 * The static show sets the use case and the cancel flag on a fresh instance before showing it, and
 * the lazy view model reads that use case when first resolved in onCreateView. The view watches
 * the view model's state and closes itself once a finished check reports no missing maps.
 * Accepting either opens an update-required dialog or passes each missing region to
 * MapLoaderService and records analytics.
 */
package com.torvatec.connride.ui.trip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torvatec.connride.StyleRes
import com.torvatec.connride.data.MapInfoSource
import com.torvatec.connride.databinding.FragmentMissingMapsMenuBinding
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.service.MapLoaderService
import com.torvatec.connride.ui.status.ShowMapUpdateDialogUseCase
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.utils.extensions.android.FragmentManagerExtensions
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.ext.android.get
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Menu to ask the user for missing maps.
 */
class MissingMapsMenuFragment : BottomSheetDialogFragment(), MissingMapsViewModel.View {

    companion object {

        /**
         * Shows the menu for the given [parentFragment] unless it is already shown.
         * If [cancelOnDismiss] is set, the check for missing maps is cancelled when the menu is closed.
         */
        fun show(parentFragment: Fragment, checkForMissingMapsAlongTrackUseCase: CheckForMissingMapsAlongTrackUseCase, cancelOnDismiss: Boolean = false) {
            // If the parent has no fragment manager, for example because it is not attached, the
            // menu is silently not shown.
            val fragmentManager = parentFragment.fragmentManager ?: return

            // The same tag is used when showing, so a second call while the menu is visible
            // returns early instead of stacking sheets.
            if (FragmentManagerExtensions.hasVisibleFragment(fragmentManager, "MissingMapsMenuFragment")) {
                return
            }

            val fragment = MissingMapsMenuFragment()
            fragment.checkForMissingMapsAlongTrackUseCase = checkForMissingMapsAlongTrackUseCase
            fragment.cancelOnDismiss = cancelOnDismiss
            fragment.setTargetFragment(parentFragment, 0)
            fragment.show(fragmentManager, "MissingMapsMenuFragment")
        }
    }

    private lateinit var binding: FragmentMissingMapsMenuBinding

    private lateinit var checkForMissingMapsAlongTrackUseCase: CheckForMissingMapsAlongTrackUseCase
    private var cancelOnDismiss = false

    /**
     * Koin passes the caller's use case as a parameter, so the view model reads the same progress
     * data as the calling screen; the lateinit field must already be set when this delegate first
     * resolves.
     */
    private val viewModel by viewModel<MissingMapsViewModel> {
        parametersOf(checkForMissingMapsAlongTrackUseCase)
    }

    override fun showMissingMapsDialog() {
        val mapInfoSource = get<MapInfoSource>()
        val mapUpdateInfo = mapInfoSource.mapInfoLiveData.value
        // This uses parentFragment, not the target fragment set in show; if it is not a
        // TabChildFragment, the update dialog path is skipped.
        val parent = parentFragment as? TabChildFragment

        if (mapInfoSource.isInfoAvailable && parent != null && mapUpdateInfo != null) {
            get<ShowMapUpdateDialogUseCase>().showAppUpdateRequiredDialog(parent, mapUpdateInfo)
        } else {
            AnalyticsContext.mapProjectionActive = false
            viewModel.state.value.missingMaps.forEach { mapRegion ->
                MapLoaderService.removeMapRegion(
                    mapRegion
                )
            }

            // The names are collected into a set, so regions sharing a name appear once, while the
            // count is taken separately from missingMapsSize.
            val mapRegionNamesSet = viewModel.state.value.missingMaps.map { mapRegion -> mapRegion.name }.toSet()
            AnalyticsMessage.trackMapDownloadSuggestionAccepted(
                mapRegionNamesSet,
                viewModel.missingMapsSize.value.toLong()
            )
        }

        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, StyleRes.BottomSheetDialog)

        AnalyticsMessage.trackMapDownloadSuggestionShown()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Registers this fragment as the view model's View for the view lifecycle before the
        // layout is inflated.
        viewModel.bind(this, viewLifecycleOwner)

        binding = FragmentMissingMapsMenuBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel

        viewModel.state.observe(viewLifecycleOwner) {
            // A finished check with an empty missing list closes the menu at once, even if it was
            // just opened.
            if (it.finished && it.missingMaps.isEmpty()) {
                // Found no missing maps, close this.
                dismiss()
            }
        }

        return binding.root
    }

    override fun closeScreen() {
        // Cancelling makes the shared use case drop later progress and listener updates, so only
        // menus opened with cancelOnDismiss stop the check.
        if (cancelOnDismiss) {
            viewModel.useCase.cancel()
        }

        dismiss()
    }

}
