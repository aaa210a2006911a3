/*
 * Drives the map screen's bottom sheet. Panel modes from the view model's mapPanel LiveData become
 * one of a fixed set of fragment instances, which is swapped into the sheet's container. Switching
 * goes through showPanel and hidePanel, which share currentPanel, pendingPanel and panelHiding. A
 * hide removes the fragment and slides the sheet to hidden, and a panel requested in the meantime
 * is kept in pendingPanel and shown once the slide callback reports STATE_HIDDEN.
 * attachBottomSheet must run before any show or hide, because the sheet view and its behavior are
 * lateinit.
 */
package com.torvatec.connride.ui.map

import android.view.View
import androidx.fragment.app.Fragment
import com.torvatec.connride.DimenIds
import com.torvatec.connride.ui.map.panel.CompactHiddenMode
import com.torvatec.connride.ui.map.panel.CompressedNavigationMode
import com.torvatec.connride.ui.map.panel.CompressibleBottomSheetBehavior
import com.torvatec.connride.ui.map.panel.CustomStartLocationPanelFragment
import com.torvatec.connride.ui.map.panel.ErrorMapPanel
import com.torvatec.connride.ui.map.panel.ExpandedNavigationMode
import com.torvatec.connride.ui.map.panel.GuidingActivePanelFragment
import com.torvatec.connride.ui.map.panel.HiddenNavigationMode
import com.torvatec.connride.ui.map.panel.InfoPanelFragment
import com.torvatec.connride.ui.map.panel.LoadingAnimationFragment
import com.torvatec.connride.ui.map.panel.LocationDetailsPanelFragment
import com.torvatec.connride.ui.map.panel.PanelMode
import com.torvatec.connride.ui.map.panel.PanelSearchDealersFragment
import com.torvatec.connride.ui.map.panel.PanelSlideCallback
import com.torvatec.connride.ui.map.panel.PeekNavigationMode
import com.torvatec.connride.ui.map.panel.PeekNoNavigationMode
import com.torvatec.connride.ui.map.panel.routedetailspanel.RouteDetailsPanelFragment
import com.torvatec.connride.utils.extensions.logFinest
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Keeps one instance of each panel fragment for its lifetime, so the identity checks against
 * currentPanel in the show wrappers can tell whether a panel is already on screen.
 */
class MapPanelController(fragment: MapTabFragmentV2) {
    private val mapFragment = fragment
    private lateinit var bottomSheetPanel: View
    private lateinit var compressibleBottomSheetBehavior: CompressibleBottomSheetBehavior<View>

    /**
     * The fragment now placed in the sheet; null when nothing is shown and as soon as a hide
     * starts.
     */
    private var currentPanel: Fragment? = null
    /**
     * Only the latest panel requested during a hide is kept; an earlier request is overwritten.
     */
    private var pendingPanel: Fragment? = null

    private val guidingActivePanel = GuidingActivePanelFragment()

    private val locationDetailsPanel = LocationDetailsPanelFragment()

    private val searchDealersPanel = PanelSearchDealersFragment()

    private val customStartLocationPanel = CustomStartLocationPanelFragment()

    private val routeDetailsPanel = RouteDetailsPanelFragment()

    private val donutPanel = LoadingAnimationFragment()

    /**
     * Reused for every ErrorMapPanel; showErrorPanel overwrites its texts and actions before each
     * display.
     */
    private val errorPanel = InfoPanelFragment()

    /**
     * True from the start of a hide until the sheet is seen hidden; showPanel queues while
     * it is set.
     */
    private var panelHiding = false

    /**
     * Registered with the behavior in attachBottomSheet; hidePanel also calls onStateChanged on it
     * directly when the sheet is already hidden.
     */
    val bottomSheetCallback = object : PanelSlideCallback {
        override fun onStateChanged(view: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_HIDDEN -> {
                    panelHiding = false
                    // Now that we have fully closed the panel let's add the next one we wanted
                    pendingPanel?.let {
                        // panelHiding was cleared just above, so showPanel places this panel
                        // instead of queueing it again.
                        showPanel(it)
                        pendingPanel = null
                    }
                }
                else -> {
                }
            }
        }

        override fun onSlide(view: View, slideOffset: Float) {
            // Skips offset updates while a hide is running or the sheet sits hidden, so the map
            // does not follow a closing sheet.
            if (panelHiding || compressibleBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                // Panel is closing, do not update the map offset
                return
            }

            mapFragment.updateMapOffset()
        }
    }

    /**
     * Both hidePanel and showPanel lock this controller. The lock is reentrant, so the direct
     * callback call below can enter showPanel while the lock is still held.
     */
    @Synchronized
    private fun hidePanel() {
        MapPanelLogger.logger.finest("hidePanel")
        // With nothing shown, a panel queued by an earlier show is dropped instead. This way a
        // hide, then a show and then another hide before the sheet closes ends with no panel.
        if (currentPanel == null) {
            // If there is no panel we do not have to do anything
            if (pendingPanel != null) {
                // Do not show the panel we tried to hide
                pendingPanel = null
            }
            return
        }

        // commitAllowingStateLoss does not throw if the fragment manager has already saved its
        // state.
        currentPanel?.also { panel ->
            mapFragment.childFragmentManager
                .beginTransaction()
                .apply {
                    remove(panel)
                }
                .commitAllowingStateLoss()
        }

        currentPanel = null

        // A second hide during a slide already in progress only removes the fragment; the first
        // hide's STATE_HIDDEN callback completes the sequence.
        if (panelHiding) {
            // Already hiding, let's wait for that to finish and we are done here
            return
        }
        panelHiding = true

        // Hide the bottom sheet
        if (compressibleBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            // isHideable has to be true before STATE_HIDDEN is requested; showPanel sets it back
            // to false, so a shown panel cannot be dragged away.
            compressibleBottomSheetBehavior.isHideable = true
            compressibleBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
        } else {
            // Already hidden, so notify the callback directly
            bottomSheetCallback.onStateChanged(bottomSheetPanel, BottomSheetBehavior.STATE_HIDDEN)
        }
    }

    /**
     * Maps each PanelMode to one panel, and null to a hide. The error case resolves its texts
     * against the fragment's context and uses hidePanel when no close handler is given.
     */
    private fun handlePanelAction(action: PanelMode?) {
        when (action) {
            PeekNoNavigationMode -> {

                showGuidingPanel()
            }
            PeekNavigationMode -> {

                showLocationDetailsPanel()
            }
            CompressedNavigationMode -> {
                showSearchDealersPanel()
            }
            HiddenNavigationMode -> {
                showCustomStartLocationPanel()
            }
            ExpandedNavigationMode -> {

                showRouteDetailsPanel()
            }
            CompactHiddenMode -> {
                showDonutPanel()
            }
            null -> {
                hidePanel()
            }
            is ErrorMapPanel -> {
                val errorMessage =
                    action.errorMessage.resolve(mapFragment.context)
                val closeHandler = action.closeHandler ?: { hidePanel() }
                val buttonText =
                    action.buttonText?.resolve(mapFragment.context)
                showErrorPanel(
                    errorMessage,
                    closeHandler,
                    buttonText,
                    action.buttonHandler
                )
            }
        }
    }

    /**
     * This and the other show wrappers skip showPanel when their fragment is already current,
     * which avoids a redundant replace and state change.
     */
    private fun showCustomStartLocationPanel() {
        MapPanelLogger.logger.finest("showCustomStartLocationPanel")
        if (currentPanel != customStartLocationPanel) {
            showPanel(customStartLocationPanel)
        }
    }

    private fun showDonutPanel() {
        MapPanelLogger.logger.finest("showDonutPanel")
        if (currentPanel != donutPanel) {
            showPanel(donutPanel)
        }
    }


    /**
     * The fields are written even when the error panel is already current, so a new error updates
     * this same instance without another fragment transaction.
     */
    private fun showErrorPanel(
        message: String,
        closeAction: () -> Unit,
        buttonText: String?,
        buttonAction: (() -> Unit)?
    ) {
        MapPanelLogger.logger.logFinest(null) { "showErrorPanel: message=$message" }

        errorPanel.apply {
            title = message
            primaryAction = closeAction
            subtitle = buttonText
            secondaryAction = buttonAction
        }

        if (currentPanel != errorPanel) {
            showPanel(errorPanel)
        }
    }

    private fun showGuidingPanel() {
        MapPanelLogger.logger.finest("showGuidingPanel")
        if (currentPanel != guidingActivePanel) {
            showPanel(guidingActivePanel)
        }
    }

    private fun showLocationDetailsPanel() {
        MapPanelLogger.logger.finest("showLocationDetailsPanel")
        if (currentPanel != locationDetailsPanel) {
            showPanel(locationDetailsPanel)
        }
    }
    
    @Synchronized
    private fun showPanel(panel: Fragment) {
        // During a hide the request is parked until the sheet reports hidden. If the sheet is
        // already hidden, the flag is stale, so it is cleared and the panel is shown at once.
        if (panelHiding) {
            // We are currently hiding a panel, wait for it to be done
            if (compressibleBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                pendingPanel = panel
                return
            }
            panelHiding = false
        }
        currentPanel = panel

        // Replace the content of the panel container with the selected panel
        mapFragment.childFragmentManager.beginTransaction()
            .apply {
                // replace swaps out whatever fragment is in the container, so moving from one
                // panel to another needs no separate remove.
                replace(mapFragment.binding.bottomSheetPanel.id, panel)
            }
            .commitAllowingStateLoss()

        mapFragment.binding.compressibleBottomSheetContainer.compressibleChild = null
        mapFragment.context?.apply {
            // Peek height comes from the panelPeekHeight dimension; this step is skipped when the
            // fragment has no context.
            compressibleBottomSheetBehavior.setPeekHeight(
                resources.getDimension(DimenIds.panelPeekHeight).toInt())
        }
        compressibleBottomSheetBehavior.apply {
            isHideable = false
            // Only PanelSearchDealersFragment gets the custom state 9; every other panel is
            // expanded.
            setState(if (panel is PanelSearchDealersFragment) {
                // Compressed state
                9
            } else {
                BottomSheetBehavior.STATE_EXPANDED
            })
        }
    }

    private fun showRouteDetailsPanel() {
        MapPanelLogger.logger.finest("showRouteDetailsPanel")
        if (currentPanel != routeDetailsPanel) {
            showPanel(routeDetailsPanel)
        }
    }

    private fun showSearchDealersPanel() {
        if (currentPanel != searchDealersPanel) {
            showPanel(searchDealersPanel)
        }
    }

    /**
     * Sets both lateinit fields, registers the slide callback and forces the sheet hidden, so the
     * first showPanel starts from a known state.
     */
    fun attachBottomSheet(view: View) {
        bottomSheetPanel = view
        compressibleBottomSheetBehavior =
            CompressibleBottomSheetBehavior.from(view).apply {
                setPanelSlideCallback(this@MapPanelController.bottomSheetCallback)
                isHideable = true
                if (getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    setState(BottomSheetBehavior.STATE_HIDDEN)
                }
            }
    }

    fun observeMapViewModelPanel(viewModel: MapTabFragmentV2ViewModel) {
        // Tied to the view's lifecycle, so panel changes arrive only while it is active.
        viewModel.mapPanel.observe(mapFragment.viewLifecycleOwner) {
            // Every emission, including null, goes through handlePanelAction.
            handlePanelAction(it)
        }
    }

}
