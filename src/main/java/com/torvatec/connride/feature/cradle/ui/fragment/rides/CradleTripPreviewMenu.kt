/*
 * Renders a trip preview's header and action menu from a single TripPreviewState. The helper is
 * built with a callback into setState, so it drives the state changes, and each change redraws the
 * header and replaces the action list. Key or touch input moves the selection with moveSelection
 * and runs it with activateSelected or activateItem, and each action calls back into the helper or
 * the fragment. The adapter exists only after init, so adapter updates made before that do
 * nothing.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.rides

import android.text.format.Formatter
import android.view.View
import androidx.lifecycle.Observer
import com.torvatec.cnrd.feature.cradle.R.drawable as Drawables
import com.torvatec.cnrd.feature.cradle.R.plurals as Plurals
import com.torvatec.cnrd.feature.cradle.R.string as Strings
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputAvailability
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.persistence.settings.UnitSettings
import org.koin.java.standalone.KoinJavaComponent

/**
 * Action list with a status header and download progress for the trip preview, driven by
 * [TripPreviewState].
 */
class CradleTripPreviewMenu(private val fragment: CradleTripPreviewFragment) {

    /**
     * Each state sets both the header content and the actions offered; the first six cover the map
     * check and download, and the rest cover the route to the planned track.
     */
    enum class TripPreviewState {
        CHECKING_MAPS,
        MISSING_MAPS,
        LEGAL_MAP_DOWNLOAD_DISCLAIMER,
        BASE_MAPS_HINT_DISCLAIMER,
        DOWNLOADING_MAPS,
        MAP_DOWNLOAD_FAILED,
        GUIDING_OR_PLANNING_ACTIVE,
        STARTING_POINT_TOO_FAR,
        CALCULATING_ROUTE,
        SHOW_CALCULATED_ROUTE,
        ROUTE_CALCULATION_FAILED,
        NO_NETWORK
    }

    /**
     * Passed to helper.chooseRouteToTrack by the three STARTING_POINT_TOO_FAR actions, one value
     * per action.
     */
    enum class LocationToTrackDecision {
        DIRECTLY_TO_ROUTE,
        TO_ROUTE_START,
        FROM_ROUTE_START
    }

    /**
     * Every render reads this value, and setState is the only place that changes it.
     */
    private var state = TripPreviewState.CHECKING_MAPS

    /**
     * The helper reports new states through this callback, so its results reach the UI through
     * setState and refreshUi.
     */
    private val helper = CradleTripPreviewHelper(fragment) { newState -> setState(newState) }

    /**
     * Resolves calls like String(Strings.x) to string resources from the fragment, so the UI text
     * follows the fragment's current resources.
     */
    private fun String(resourceId: Int): String = fragment.resources.getString(resourceId)

    // Selecting an item also triggers its action.
    private val selectListener = PreviewMenuAdapter.SelectListener { index ->
        selectItem(index)
        // One tap both moves the highlight to the item and runs that item's action.
        activateItem(index)
    }

    /**
     * Read from the list on each access; it is null until init, and every `adapter?.` call before
     * then does nothing.
     */
    private val adapter get() = binding.menuList.adapter as PreviewMenuAdapter?

    private val plannedTrack get() = fragment.getPlannedTrack()

    /**
     * Moves the list to the index and records it in the adapter, then resets the flag from
     * LinMmcInputAvailability, which overrides any value the observer pushed earlier.
     */
    private fun selectItem(index: Int) {
        binding.menuList.scrollToPosition(index)
        adapter?.selectedPosition = index
        updateAdapterFlag()
    }

    /**
     * The adapter is attached before the route reset so that later renders have a list to fill.
     */
    fun init() {
        binding.menuList.adapter = PreviewMenuAdapter(selectListener = selectListener)
        helper.resetRoute()
    }

    /**
     * Passes each observed Boolean to the adapter flag instead of the policy default.
     */
    private val mapsCheckObserver = Observer<Boolean> { updateAdapterFlag(it) }

    /**
     * Hands out the observer so the caller can register it on the LiveData it chooses.
     */
    fun getStateLiveData(): Observer<Boolean> = mapsCheckObserver

    /**
     * The result is clamped to the list. With 3 items and position 2, a delta of +1 gives 3, which
     * is clamped to 2. From position 1, a delta of -5 gives 0. An empty or missing list leaves the
     * selection as it is.
     */
    fun moveSelection(delta: Int) {
        val count = adapter?.getItemCount() ?: return
        if (count <= 0) return
        val target = (adapter!!.selectedPosition + delta).coerceIn(0, count - 1)
        selectItem(target)
    }

    /**
     * Runs the highlighted item, which is position 0 after each state change.
     */
    fun activateSelected() {
        adapter?.let { activateItem(it.selectedPosition) }
    }

    /**
     * An index outside the list gives null through getOrNull, so nothing runs.
     */
    fun activateItem(index: Int) {
        adapter?.getItems()?.getOrNull(index)?.action?.invoke()
    }

    // --- State rendering ---------------------------------------------------

    fun setState(state: TripPreviewState) {
        // Assigns the state before rendering, because both render steps read the field.
        this.state = state
        refreshUi()
    }

    /**
     * Actions are rebuilt after the header, and the rebuild always moves the selection back to
     * position 0.
     */
    private fun refreshUi() {
        updateHeader()
        refreshActions()
    }

    /**
     * Starts from the defaults (track name as title, alert shown, everything else hidden), and
     * each state overrides only what it needs. The alert stays visible only for MISSING_MAPS,
     * MAP_DOWNLOAD_FAILED, NO_NETWORK and GUIDING_OR_PLANNING_ACTIVE.
     */
    private fun updateHeader() {
        var title = plannedTrack.title
        var showAlert = true
        var progress: Int? = null
        var distInfo: Pair<String, String>? = null
        var statusText: String? = null
        var errorText: String? = null
        var visibleActions = false

        when (state) {
            TripPreviewState.CHECKING_MAPS -> {
                val checked = MissingMapsChecker.tripStateLiveData.value
                progress = checked.percent
                showAlert = false
            }
            TripPreviewState.MISSING_MAPS -> {
                statusText = String(Strings.missing_maps)
                errorText = buildMissingMapsText()
            }
            TripPreviewState.LEGAL_MAP_DOWNLOAD_DISCLAIMER -> {
                title = String(Strings.legal_map_download_title)
                statusText = String(Strings.legal_map_download_text)
                errorText = String(Strings.legal_map_download_hint)
                showAlert = false
            }
            TripPreviewState.BASE_MAPS_HINT_DISCLAIMER -> {
                title = String(Strings.base_maps_hint_title)
                errorText = String(Strings.base_maps_hint_text)
                showAlert = false
            }
            TripPreviewState.DOWNLOADING_MAPS -> {
                // With no download progress value, progress stays null and the bar is hidden.
                progress = MissingMapsChecker.downloadProgress.value?.progress
                statusText = String(Strings.downloading_maps)
                // Falls back to "", which still makes the detail line visible but empty, unlike
                // null, which hides it.
                errorText = MissingMapsChecker.downloadProgress.value?.name ?: ""
                showAlert = false
            }
            TripPreviewState.MAP_DOWNLOAD_FAILED ->
                statusText = String(Strings.map_download_failed)
            TripPreviewState.NO_NETWORK ->
                statusText = String(Strings.no_network)
            TripPreviewState.GUIDING_OR_PLANNING_ACTIVE ->
                visibleActions = true
            TripPreviewState.STARTING_POINT_TOO_FAR -> {
                statusText = String(Strings.starting_point_too_far)
                // The hint shows only while the helper reports a route in progress.
                visibleActions = helper.isRouteInProgress
                showAlert = false
            }
            TripPreviewState.CALCULATING_ROUTE -> {
                progress = helper.routePlanningState.progress
                statusText = String(Strings.calculating_route)
                showAlert = false
            }
            TripPreviewState.SHOW_CALCULATED_ROUTE -> {
                val route = helper.routePlanningState.route
                // With no route, distInfo stays null and the route info row is hidden.
                distInfo = route?.let { Pair(formatDistance(it.length), formatDuration(it.duration)) }
                showAlert = false
            }
            TripPreviewState.ROUTE_CALCULATION_FAILED -> {
                statusText = String(Strings.route_calculation_failed)
                showAlert = false
            }
        }

        // Visibility follows the values chosen above. A null progress, route info, status or
        // detail text hides its view, and a non-null one shows it.
        val menuBinding = binding.menuHeader
        menuBinding.alertIcon.setVisibility(if (showAlert) View.VISIBLE else View.GONE)
        menuBinding.activeHint.setVisibility(if (visibleActions) View.VISIBLE else View.GONE)
        if (progress != null) {
            menuBinding.progressBar.setVisibility(View.VISIBLE)
            menuBinding.progressBar.setProgress(progress)
        } else {
            menuBinding.progressBar.setVisibility(View.GONE)
        }
        if (distInfo != null) {
            menuBinding.routeInfo.setVisibility(View.VISIBLE)
            menuBinding.distanceText.text = distInfo.first
            menuBinding.durationText.text = distInfo.second
        } else {
            menuBinding.routeInfo.visibility = View.GONE
        }
        menuBinding.titleText.text = title
        menuBinding.statusText.setVisibility(if (statusText != null) View.VISIBLE else View.GONE)
        menuBinding.statusText.text = statusText
        menuBinding.detailText.setVisibility(if (errorText != null) View.VISIBLE else View.GONE)
        menuBinding.detailText.text = errorText
    }

    private fun refreshActions() {
        // While maps are being checked or a route is being calculated, the list is empty, so
        // nothing can be activated.
        val items = when (state) {
            TripPreviewState.CHECKING_MAPS, TripPreviewState.CALCULATING_ROUTE ->
                emptyList()
            TripPreviewState.MISSING_MAPS ->
                listOf(MenuItem(String(Strings.action_download_maps), Drawables.ic_download) { startMapDownloadFlow() })
            TripPreviewState.LEGAL_MAP_DOWNLOAD_DISCLAIMER ->
                listOf(MenuItem(String(Strings.action_accept), Drawables.ic_download) { downloadMaps() })
            TripPreviewState.BASE_MAPS_HINT_DISCLAIMER ->
                listOf(MenuItem(String(Strings.action_download_maps), Drawables.ic_download) { showBaseMapsHint() })
            TripPreviewState.DOWNLOADING_MAPS ->
                listOf(MenuItem(String(Strings.action_stop_download), Drawables.ic_close) { stopMapDownload() })
            TripPreviewState.MAP_DOWNLOAD_FAILED ->
                listOf(MenuItem(String(Strings.action_download_maps), Drawables.ic_download) { retryFailedDownload() })
            TripPreviewState.NO_NETWORK ->
                listOf(MenuItem(String(Strings.action_back), Drawables.ic_close) { fragment.popAllChildFragments() })
            TripPreviewState.GUIDING_OR_PLANNING_ACTIVE ->
                listOf(MenuItem(String(Strings.action_calculate_route), Drawables.ic_calculate_route) { helper.calculateRoute() })
            TripPreviewState.STARTING_POINT_TOO_FAR -> listOf(
                MenuItem(String(Strings.action_to_route_start), Drawables.ic_to_route_start) {
                    helper.chooseRouteToTrack(LocationToTrackDecision.TO_ROUTE_START)
                },
                MenuItem(String(Strings.action_directly_to_route), Drawables.ic_directly_to_route) {
                    helper.chooseRouteToTrack(LocationToTrackDecision.DIRECTLY_TO_ROUTE)
                },
                MenuItem(String(Strings.action_from_route_start), Drawables.ic_from_route_start) {
                    helper.chooseRouteToTrack(LocationToTrackDecision.FROM_ROUTE_START)
                }
            )
            TripPreviewState.SHOW_CALCULATED_ROUTE -> listOf(
                MenuItem(String(Strings.action_start_navigation), Drawables.ic_start_navigation) { helper.startNavigationFromRoute() },
                MenuItem(String(Strings.action_route_settings), Drawables.ic_route_settings) { helper.showRouteSettings() }
            )
            TripPreviewState.ROUTE_CALCULATION_FAILED ->
                listOf(MenuItem(String(Strings.action_route_settings), Drawables.ic_route_settings) { helper.showRouteSettings() })
        }
        // After new items are submitted, the selection goes back to the first item and the whole
        // list is redrawn.
        adapter?.submitItems(items)
        adapter?.selectedPosition = 0
        adapter?.notifyDataSetChanged()
    }

    /**
     * By default the flag is taken from LinMmcInputAvailability.availableState, and a null value counts as
     * false.
     */
    private fun updateAdapterFlag(flag: Boolean = LinMmcInputAvailability.availableState.value == true) {
        adapter?.setFlag(flag)
        adapter?.notifyDataSetChanged()
    }
    // --- Helpers -----------------------------------------------------------

    private fun formatDistance(distance: Int): String =
        DistanceFormatter(fragment.resources).formatDistance(
            TripDistance.ofMeters(distance), KoinJavaComponent.get(UnitSettings::class.java).distanceUnit
        )

    /**
     * The route's duration in seconds, in the short form of the cradle's lists.
     */
    private fun formatDuration(seconds: Int): String =
        com.torvatec.connride.utils.formatDuration(seconds)

    /**
     * Builds the region names, one per line, followed by "(count text, size text)". For example,
     * two regions of size 100 and 250 give a total of 350, the plural is chosen for 2, and the
     * size is formatted as a file size. A total of 0 leaves the size part empty, giving
     * "(count text, )".
     */
    private fun buildMissingMapsText(): String {
        val regions = MissingMapsChecker.tripStateLiveData.value.missingMaps
        val totalSize = regions.sumOf { it.downloadSize }
        val names = regions.joinToString("\n") { it.getName() }
        val countText = fragment.resources.getQuantityString(Plurals.maps_count, regions.size, regions.size)
        val sizeText = if (totalSize > 0) Formatter.formatShortFileSize(fragment.requireContext(), totalSize) else ""
        return "$names\n($countText, $sizeText)"
    }

    // --- Map download flow -------------------------------------------------

    private fun stopMapDownload() =
        helper.stopMapDownload()

    /**
     * Shows the disclaimers with region editing only.
     */
    private fun showBaseMapsHint() =
        helper.showMapDisclaimers(editRegions = true)

    /**
     * Accepting the legal disclaimer also asks for the enable disclaimer, with region editing.
     */
    private fun downloadMaps() =
        helper.showMapDisclaimers(showEnableDisclaimer = true, editRegions = true)

    /**
     * Retrying and starting a download both use the helper's default disclaimer options.
     */
    private fun retryFailedDownload() =
        helper.showMapDisclaimers()

    private fun startMapDownloadFlow() =
        helper.showMapDisclaimers()

    /**
     * The binding is fetched from the fragment on each access, not cached here.
     */
    private val binding get() = fragment.getBinding()
}
