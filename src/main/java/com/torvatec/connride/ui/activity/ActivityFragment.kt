/*
 * Hosts the activity screen: recorded and planned tabs in a view pager, a calendar list, a confirm
 * toolbar for selection modes, and route import from a picked file. The view model is bound in
 * onCreate. The view, calendar list and tab pager are wired in onCreateView and onViewCreated, and
 * the view model's LiveData then drives toolbar, tab and crossfade state. Import goes from the
 * file picker result through a storage permission check for file URIs. It then runs as a coroutine
 * that finds candidates and either imports them directly or pushes a selection screen. Opening a
 * trip or route is gated on location access, with the tapped item parked in pendingDestination
 * until the permission explanation activity returns.
 */
package com.torvatec.connride.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.switchMap
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.StringResources
import com.torvatec.connride.StyleRes
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.DataResult
import com.torvatec.connride.data.ErrorResult
import com.torvatec.connride.databinding.FragmentActivityBinding
import com.torvatec.connride.domain.trip.ImportRoutesUseCase
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.importer.IRouteImporter
import com.torvatec.connride.importer.IRouteImporter.RouteImporterError.ConversionError
import com.torvatec.connride.importer.IRouteImporter.RouteImporterError.FileReadError
import com.torvatec.connride.importer.IRouteImporter.RouteImporterError.Interrupted
import com.torvatec.connride.importer.IRouteImporter.RouteImporterError.MissingPermission
import com.torvatec.connride.importer.IRouteImporter.RouteImporterError.NoImportableContent
import com.torvatec.connride.importer.IRouteImporter.RouteImporterError.ParseError
import com.torvatec.connride.importer.IRouteImporter.RouteImporterError.UnsupportedFormat
import com.torvatec.connride.importer.datamodel.ImportableTrip
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.settings.SettingsDefaults.RecordingSettings
import com.torvatec.connride.ui.activity.calendar.CalendarAdapter
import com.torvatec.connride.ui.activity.calendar.CalendarListener
import com.torvatec.connride.ui.activity.calendar.RecordedTripsListFragment
import com.torvatec.connride.ui.activity.calendar.MonthView.DayViewProperties as CalendarDayEntry
import com.torvatec.connride.ui.activity.settings.AllowRecordingActivity
import com.torvatec.connride.ui.activity.settings.RecordingSettingsFragment
import com.torvatec.connride.ui.activity.tabs.ActivityTabFragmentAdapter
import com.torvatec.connride.ui.activity.tabs.planned.TabCallbacks
import com.torvatec.connride.ui.activity.tabs.planned.PlannedRoutesMoreMenuFragment
import com.torvatec.connride.ui.activity.tabs.recorded.RecordedTripsCallbacks
import com.torvatec.connride.ui.activity.tabs.recorded.RecordedTripsMoreMenuFragment
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.permissions.LocationPermissionExplanationActivity
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.ui.trackimport.ImportRoutesFragment
import com.torvatec.connride.ui.trackimport.ImportRoutesViewModel
import com.torvatec.connride.ui.trip.details.TripDetailsFragment
import com.torvatec.connride.ui.trip.planned.PlannedRouteDetailsFragment
import com.torvatec.connride.ui.widget.ToastMessage
import com.torvatec.connride.ui.widget.ToastMessageService
import com.torvatec.connride.ui.widget.toolbar.BaseCenteredToolbar
import com.torvatec.connride.utils.StyleUtil
import com.torvatec.connride.utils.extensions.android.hasVisibleFragment
import com.torvatec.connride.utils.permissions.PermissionRequest
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.KeyboardUtils
import com.torvatec.connride.utils.ViewAnimationUtil
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.android.viewmodel.ext.android.viewModel
import kotlin.coroutines.CoroutineContext
import java.util.logging.Logger

/**
 * Acts as the navigator the view model calls back into, and as its own coroutine scope on the main
 * dispatcher, tied to job.
 */
class ActivityFragment : TabChildFragment(), ActivityNavigator, CoroutineScope {

    internal val viewModel: ActivityViewModel by viewModel()

    private lateinit var viewPagerAdapter: ActivityTabFragmentAdapter

    /**
     * Set each time the tab is shown and cleared by reportMonthTripCount, so the calendar count is
     * reported at most once per showing.
     */
    private var analyticsPending = false

    /**
     * Item the user tapped while location access was missing; it is consumed and cleared when
     * REQUEST_PERMISSIONS returns.
     */
    private var pendingDestination: RecordedItemKey? = null

    /**
     * A getter rather than a stored value, so job is read on each access and its later declaration
     * does not matter.
     */
    override val coroutineContext: CoroutineContext
        get() = CoroutineDispatchers.main + job

    /**
     * With a supervisor job, one failing import coroutine does not cancel the others; cancelling
     * it in onDestroy stops any running import.
     */
    private val job = SupervisorJob()

    private lateinit var binding: FragmentActivityBinding
    private val importRoutesUseCase: ImportRoutesUseCase by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding in onCreate rather than in a view callback means it happens once per fragment
        // instance, not once per recreated view.
        viewModel.bind(this, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is stored before apply runs, because initCalendarRecyclerView reads it
        // through getBinding().
        return FragmentActivityBinding.inflate(inflater, container, false)
            .also { binding = it }
            .apply {
                viewModel = this@ActivityFragment.viewModel
                // Binding-expression observers follow the view lifecycle, so they stop when the
                // view is destroyed even if the fragment lives on.
                lifecycleOwner = viewLifecycleOwner
                searchBar.setLifeCycleOwner(viewLifecycleOwner)
                initCalendarRecyclerView()
            }
            .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()

        // Pages are built with the child fragment manager and the two child view models, so tab
        // fragments are owned by this fragment.
        val viewPagerAdapter = ActivityTabFragmentAdapter(
            childFragmentManager,
            viewModel.getRecordedViewModel(),
            viewModel.getPlannedViewModel(),
        )
        this.viewPagerAdapter = viewPagerAdapter
        getBinding().tabView.viewPager.let { viewPager ->
            viewPager.adapter = viewPagerAdapter
            val iconTabLayout = getBinding().tabView.tabLayout
            // Tabs are created from the adapter's pages, the listener is attached, and then the
            // initial tab is selected; getTabAt returns null for an out-of-range index, which
            // leaves the selection unchanged.
            iconTabLayout.setupWithViewPager(viewPager)
            iconTabLayout.addOnTabSelectedListener(tabSelectedListener)
            iconTabLayout.getTabAt(getInitialTabIndex())?.select()
        }
    }

    override fun onDestroy() {
        // Cancelled in onDestroy rather than onDestroyView, so an import in progress survives view
        // recreation but not the fragment.
        job.cancel()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Pairs with the addOnTabSelectedListener call in onViewCreated, which runs again each
        // time the view is recreated.
        getBinding().tabView.tabLayout.removeOnTabSelectedListener(tabSelectedListener)

        super.onDestroyView()
    }

    override fun handleBackPress(): Boolean {
        // While the confirm toolbar shows, back leaves selection mode and consumes the press;
        // otherwise false lets the caller handle it.
        return if (viewModel.getToolbarViewModel().isVisible.value) {
            viewModel.setSelectionMode(ActivityContentSelectionMode.NONE)
            true
        } else {
            false
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards results to permissionRequest so the granted or denied lambda from
        // importTripsFromUriWithPermissionRequest runs.
        permissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun getStatusBarColor(): StyleUtil.StatusBarColor {
        // The status bar is dark while the active content is in any selection mode other than
        // NONE.
        return if (viewModel.getActiveContent().value.selectionMode.value != ActivityContentSelectionMode.NONE) StyleUtil.StatusBarColor.DARK
        else super.getStatusBarColor()
    }

    override fun onTabShown() {
        super.onTabShown()
        // Only marks the report as due; the count is sent later from crossfadeToEmptyContent.
        analyticsPending = true
    }

    override fun onTabHidden() {
        // Hides the keyboard for whichever view has focus; with no activity or focus, null is
        // passed.
        KeyboardUtils.hideKeyboard(activity?.currentFocus)
    }

    override fun onSearchClosed() {
        pushChildFragment(RecordingSettingsFragment.newInstance(true), true, true)
    }

    override fun onSearchBack() {
        navigateBackInternal(true)
    }

    override fun onRecordedTripsMenu() {
        // With recording enabled this opens the same settings screen as onSearchClosed; otherwise
        // it starts AllowRecordingActivity, and does nothing when no context is attached.
        if (RecordingSettings.isTripRecordingEnabled()) {
            onSearchClosed()
        } else {
            context?.let { context ->
                startActivity(
                    AllowRecordingActivity.createIntent(
                        context,
                        StyleRes.ALLOW_RECORDING_STYLE,
                        BaseCenteredToolbar.NavigationIconType.CLOSE,
                    )
                )
            }
        }
    }

    override fun showContentView(viewType: ActivityContentViewType) {
        // Returns when no fragment manager is available. It also returns when a menu with the same
        // tag is already visible, so repeated taps do not stack menus. View types other than
        // RECORDED and PLANNED show nothing.
        val manager = fragmentManager ?: return
        if (manager.hasVisibleFragment(TAG_ACTIVITY_MENU)) {
            return
        }

        when (viewType) {
            ActivityContentViewType.RECORDED -> {
                RecordedTripsMoreMenuFragment(recordedMenuListener).show(manager, TAG_ACTIVITY_MENU)
            }
            ActivityContentViewType.PLANNED -> {
                PlannedRoutesMoreMenuFragment(plannedMenuListener).show(manager, TAG_ACTIVITY_MENU)
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Result of openFilePicker: an OK result without a data URI only logs a warning, and a
            // cancelled picker only logs.
            REQUEST_SELECT_FILE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val uri = data?.data
                    if (uri == null) {
                        logger.warning("No URI in activity result")
                    } else {
                        importTripsFromUriWithPermissionRequest(uri)
                    }
                } else {
                    logger.fine("No result, e.g. no file selected")
                }
            }

            // Checks the actual location state rather than resultCode. TrackKey opens planned
            // route details and DateKey opens trip details, matching how each key is set.
            REQUEST_PERMISSIONS -> {
                if (AppInfo.hasLocation()) {
                    pendingDestination?.let {
                        when (it) {
                            is RecordedItemKey.TrackKey -> pushChild(PlannedRouteDetailsFragment.newInstance(it.id))
                            is RecordedItemKey.DateKey -> pushChild(TripDetailsFragment.newInstance(it.id))
                        }
                    }
                }
                // Cleared in every case, so a later grant cannot reopen a stale item.
                pendingDestination = null
            }
        }
    }

    override fun onRecordedTripSelected(tripId: Long) {
        // Without location access the trip id is parked as a DateKey and the explanation activity
        // is started for REQUEST_PERMISSIONS.
        if (AppInfo.hasLocation()) {
            pushChild(TripDetailsFragment.newInstance(tripId))
        } else {
            pendingDestination = RecordedItemKey.DateKey(tripId)
            LocationPermissionExplanationActivity.startFromFragment(this, REQUEST_PERMISSIONS, false)
        }
    }

    override fun onPlannedTrackSelected(trackId: Long, source: PlannedTrack.Source) {
        if (AppInfo.hasLocation()) {
            pushChild(PlannedRouteDetailsFragment.newInstance(trackId))
        } else {
            pendingDestination = RecordedItemKey.TrackKey(trackId)
            LocationPermissionExplanationActivity.startFromFragment(this, REQUEST_PERMISSIONS, false)
        }
    }

    override fun onDeleteRequested() {
        // Hides the loading overlay; importTripsFromUri calls this once all of its branches
        // finish.
        getBinding().loadingView.applyVisibility(View.GONE, true)
    }

    override fun onSelectionCancelled() {
        // Opens the system file picker; also reached from the planned menu's secondary click.
        openFilePicker()
    }

    override fun onMergeRequested() {
        // Shows the loading overlay; importTripsFromUri calls this before looking for candidates.
        getBinding().loadingView.applyVisibility(View.VISIBLE, true)
    }

    override fun showMessage(textResource: StringResource) {
        // The dialog is only shown while a context is attached; the message is resolved against
        // that context and a single OK button is added.
        context?.let { context ->
            PopupDialogFragment().also { dialog ->
                textResource.resolve(context)
                    .let(dialog::setMessage)

                dialog.addButton(
                    StringResources.SID_CE_CR_APP_OK_UPPERCASE.let(context::getString),
                    false,
                )

                dialog.showInActivity(activity)
            }
        }
    }

    /**
     * Throws UninitializedPropertyAccessException if called before onCreateView has stored the
     * binding.
     */
    private fun getBinding() = binding

    @JvmName("importRoutesUseCase")
    private fun getImportRoutesUseCase() = importRoutesUseCase

    /**
     * Reads the ordinal stored by newInstance. For example, no arguments or a missing key give
     * RECORDED (0), and PLANNED stored gives 1.
     */
    private fun getInitialTabIndex(): Int {
        val args = arguments
        return if (args == null || !args.containsKey(ARGS_TAB_TYPE)) {
            ActivityTabType.RECORDED.ordinal
        } else {
            args.getInt(ARGS_TAB_TYPE, ActivityTabType.RECORDED.ordinal)
        }
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // Maps the tab's position to its tab type through the adapter; a null tab is treated
            // as position 0.
            val tabType = viewPagerAdapter.getTabType(tab?.position ?: 0)
            viewModel.onTabSelected(tabType)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {}
        override fun onTabReselected(tab: TabLayout.Tab?) {}
    }

    /**
     * Shows the tab pager and hides the calendar container over 100 ms.
     */
    private fun crossfadeToListContent() {
        ViewAnimationUtil.crossfade(
            getBinding().listView.container, View.GONE, getBinding().tabView.container, 100L
        )
    }

    /**
     * Hides the tab pager and shows the calendar container over 100 ms, then reports the month
     * count if one is due.
     */
    private fun crossfadeToEmptyContent() {
        ViewAnimationUtil.crossfade(
            getBinding().tabView.container, View.GONE, getBinding().listView.container, 100L
        )
        reportMonthTripCount()
    }

    /**
     * Runs on the main dispatcher inside this fragment's scope, with the loading overlay shown for
     * the whole run.
     */
    private fun importTripsFromUri(uri: Uri) = launch {
        onMergeRequested()

        // Find import candidates in the selected file
        when (val result = getImportRoutesUseCase().findCandidates(uri)) {
            is DataResult.Success -> {
                val candidates = result.value
                when {
                    // Candidate count picks the path: 1 imports directly, 2 tries a
                    // route-plus-track pair, 3 or more opens the selection screen, and 0 shows a
                    // no-content error.
                    candidates.size == 1 -> {
                        // Single candidate: import directly
                        handleImportResult(getImportRoutesUseCase().importCandidate(candidates.first()))
                    }
                    candidates.size == 2 -> {
                        // Exactly 2 candidates: check for a route + track pair
                        val routeCandidate = candidates.firstOrNull { it.trip.type == ImportableTrip.Type.ROUTE }
                        val trackCandidate = candidates.firstOrNull { it.trip.type == ImportableTrip.Type.TRACK }

                        // Needs a ROUTE candidate with non-null options plus a TRACK candidate.
                        // For example, two ROUTE candidates leave trackCandidate null and fall
                        // through to the selection screen.
                        if (routeCandidate?.trip?.options != null && trackCandidate != null) {
                            handleImportResult(
                                getImportRoutesUseCase().importPlannedRoute(
                                    route = routeCandidate,
                                    track = trackCandidate
                                )
                            )
                        } else {
                            // The selection view model is scoped to the tab container, so the
                            // pushed ImportRoutesFragment can obtain the same instance holding the
                            // candidates. Without a tab container, nothing is pushed.
                            getTabContainerFragment()?.let { tabContainer ->
                                getViewModel<ImportRoutesViewModel>(from = { tabContainer }).setCandidates(candidates)
                                pushChildFragment(ImportRoutesFragment.create())
                            }
                        }
                    }
                    // Sizes 1 and 2 are matched above, so this branch only sees three or more
                    // candidates.
                    candidates.size > 1 -> {
                        // Multiple candidates: show selection screen
                        getTabContainerFragment()?.let { tabContainer ->
                            getViewModel<ImportRoutesViewModel>(from = { tabContainer }).setCandidates(candidates)
                            pushChildFragment(ImportRoutesFragment.create())
                        }
                    }
                    else -> {
                        // 0 candidates
                        showImportError(NoImportableContent())
                        EventBus.fire(EventType.EVENT_TYPE_IMPORT_DONE)
                    }
                }
            }
            is DataResult.Failure -> {
                // The failure is tracked with a null error when it is not a RouteImporterError.
                AnalyticsMessage.trackTripImported(false, result.error as? IRouteImporter.RouteImporterError)
                showImportError(result.error)
                // Import-done is fired on every finished path: here, for zero candidates, in
                // handleImportResult and on permission denial; it is not fired when the selection
                // screen is pushed.
                EventBus.fire(EventType.EVENT_TYPE_IMPORT_DONE)
            }
        }

        // Runs after whichever branch completes, since its suspend calls finish first.
        onDeleteRequested()
    }

    /**
     * Success shows a toast only if a context is attached, and failure shows the error dialog. The
     * analytics reset and import-done event follow in both cases.
     */
    private suspend fun handleImportResult(result: DataResult<*>) {
        when (result) {
            is DataResult.Success -> {
                context?.getString(StringResources.TRIP_IMPORT_COMPLETE)?.let {
                    ToastMessage.show(
                        message = it,
                        type = ToastMessageService.ToastMessageType.TRIP_IMPORT_SUCCESS
                    )
                }
            }
            is DataResult.Failure -> showImportError(result.error)
        }
        AnalyticsContext.resetRouteImport()
        EventBus.fire(EventType.EVENT_TYPE_IMPORT_DONE)
    }

    /**
     * A single request object, so the permission callbacks forwarded in onRequestPermissionsResult
     * reach the lambdas passed to request.
     */
    private val permissionRequest = PermissionRequest(PermissionsUtil.Permission.READ_EXTERNAL_STORAGE)

    /**
     * Only the file scheme asks for storage permission. Other URIs, such as those returned by
     * ACTION_GET_CONTENT, are imported without asking, and a denial shows a MissingPermission
     * error and fires import-done.
     */
    fun importTripsFromUriWithPermissionRequest(uri: Uri) {
        // File URIs need the storage permission
        if (uri.scheme == "file") {
            permissionRequest.request(
                this,
                granted = { _ -> importTripsFromUri(uri) },
                denied = { _, _ ->
                    showImportError(MissingPermission("Not allowed to read from file $uri"))
                    EventBus.fire(EventType.EVENT_TYPE_IMPORT_DONE)
                }
            )
        } else {
            importTripsFromUri(uri)
        }
    }

    private fun initCalendarRecyclerView() {
        getBinding().listView.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@ActivityFragment.context, RecyclerView.VERTICAL, false)

            itemAnimator = DefaultItemAnimator().apply {
                // Without change animations, resubmitted months update in place instead of
                // crossfading each changed item.
                supportsChangeAnimations = false
            }

            adapter = calendarAdapter

            // Any touch on the list hides the keyboard; returning false leaves scrolling and
            // clicks to the RecyclerView.
            setOnTouchListener { _, _ ->
                KeyboardUtils.hideKeyboard(this@ActivityFragment.view)
                false
            }
        }

        // switchMap follows whichever content is active. Calendar items are observed only while
        // the type is CALENDAR. Repeating observe with the same owner and observer is ignored by
        // LiveData, so repeated CALENDAR values are harmless.
        viewModel.getActiveContent().switchMap { it.contentViewType }.observe(viewLifecycleOwner) {
            when (it) {
                ActivityContentViewType.CALENDAR -> {
                    viewModel.getCalendarViewModel().items.observe(viewLifecycleOwner, calendarObserver)
                }
                else -> {
                    viewModel.getCalendarViewModel().items.removeObserver(calendarObserver)
                }
            }
        }
    }

    private val calendarListener: CalendarListener = object : CalendarListener {
        override fun onDayClick(date: LocalDate) {
            // Trips are matched by converting each created timestamp to a LocalDate. One match
            // opens it through the location gate, several push the day's list, and none does
            // nothing.
            val matchingTrips = viewModel.getCalendarViewModel().tracks.value
                .filter { LocalDate.fromDateFields(it.created) == date }
            if (matchingTrips.isNotEmpty()) {
                if (matchingTrips.size == 1) {
                    onRecordedTripSelected(matchingTrips.first().id)
                } else {
                    pushChild(RecordedTripsListFragment.newInstance(date))
                }
            }
        }
    }

    private val calendarAdapter = CalendarAdapter().apply {
        onDayClickListener = calendarListener
    }

    /**
     * Null month lists are ignored, so the adapter keeps its last list.
     */
    private val calendarObserver = Observer<List<Pair<YearMonth, List<Pair<LocalDate, CalendarDayEntry>>>>> { months ->
        if (months != null) {
            calendarAdapter.submitList(months)
        }
    }

    /**
     * Menu start enters DELETE selection, stop enters MERGE selection, and refresh opens the
     * recording settings.
     */
    private val recordedMenuListener: RecordedTripsCallbacks = object : RecordedTripsCallbacks {
        override fun onStart() {
            viewModel.setSelectionMode(ActivityContentSelectionMode.DELETE)
        }

        override fun onStop() {
            viewModel.setSelectionMode(ActivityContentSelectionMode.MERGE)
        }

        override fun onRefresh() = onSearchClosed()
    }

    /**
     * The primary click enters DELETE selection and the secondary click opens the file picker.
     */
    private val plannedMenuListener: TabCallbacks = object : TabCallbacks {
        override fun onPrimaryClick() {
            viewModel.setSelectionMode(ActivityContentSelectionMode.DELETE)
        }

        override fun onSecondaryClick() = onSelectionCancelled()
    }

    /**
     * Observes [ActivityViewModel] to update ui state accordingly.
     */
    private fun observeViewModel() {
        viewModel.getToolbarViewModel().isVisible.observe(viewLifecycleOwner) {
            getBinding().confirmToolbar.visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.getToolbarViewModel().isConfirmActionEnabled.observe(viewLifecycleOwner, getBinding().confirmToolbar::setConfirmEnabled)
        // A title of 0 leaves the current title, and a null action leaves the current confirm
        // action.
        viewModel.getToolbarViewModel().titleResIdConfirmActionPair.observe(viewLifecycleOwner) { (title, action) ->
            if (title != 0) getBinding().confirmToolbar.setTitle(title)
            action?.let(getBinding().confirmToolbar::setConfirmAction)
        }
        // Confirming hands the selection to the active content; dismissing returns to selection
        // mode NONE.
        getBinding().confirmToolbar.setOnConfirmListener { confirmed ->
            if (confirmed) viewModel.getActiveContent().value.confirmSelection()
            else viewModel.setSelectionMode(ActivityContentSelectionMode.NONE)
        }
        // Moves the pager to the first page whose tab type matches; with no match the page stays
        // unchanged.
        viewModel.getSelectedTabType().observeEvent(viewLifecycleOwner) { tabViewType ->
            val adapter = viewPagerAdapter
            for (i in 0 until adapter.count) {
                if (viewPagerAdapter.getTabType(i) == tabViewType) {
                    getBinding().tabView.viewPager.currentItem = i
                    break
                }
            }
        }
        // An active selection shows the calendar container, and an ended one brings the tabs back.
        viewModel.isSelectionActive().observe(viewLifecycleOwner) { visible ->
            if (visible) {
                crossfadeToEmptyContent()
            } else {
                crossfadeToListContent()
            }
        }
    }

    private fun reportMonthTripCount() {
        // Consumes the flag so the count is sent once per tab showing.
        if (!analyticsPending) return else analyticsPending = false

        (viewModel.getCalendarViewModel().items.value
            .find { YearMonth.now() == it.first }?.second?.size ?: 0)
            .let(AnalyticsMessage::trackActivityCalendarShown)
    }

    /**
     * Logs the error and tells the user about it, unless the import was interrupted.
     */
    private fun showImportError(result: ErrorResult?) {
        // A null error is logged as "Unknown error" and shows no dialog; Interrupted is logged but
        // stays silent.
        val reason = result?.message ?: "Unknown error"
        logger.warning(reason)

        if (result != null && result !is Interrupted) {
            val context = context
            // The dialog is only built while the fragment is added and has a context, since the
            // coroutine may finish after detachment.
            if (isAdded && context != null) {
                context.run {
                    val text = when (result) {
                        is UnsupportedFormat -> getString(StringResources.IMPORT_ERROR_UNSUPPORTED_FORMAT)
                        is FileReadError -> getString(StringResources.IMPORT_ERROR_FILE_READ)
                        is MissingPermission -> getString(StringResources.IMPORT_ERROR_MISSING_PERMISSION)
                        is ParseError -> getString(StringResources.IMPORT_ERROR_PARSE)
                        is NoImportableContent -> getString(StringResources.IMPORT_ERROR_NO_CONTENT)
                        is ConversionError -> getString(StringResources.IMPORT_ERROR_CONVERSION)
                        else -> getString(StringResources.IMPORT_FAILED)
                    }
                    val dialog = PopupDialogFragment()
                    dialog.setMessage(text)

                    dialog.addButton(
                        getString(StringResources.SID_CE_CR_APP_OK_UPPERCASE),
                        false,
                    )

                    dialog.showInActivity(this)
                }
            }
        }
    }

    private fun openFilePicker() {
        // Any MIME type is accepted, and only openable content is offered; the result returns
        // under REQUEST_SELECT_FILE.
        Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(FILE_TYPE).let { i ->
            startActivityForResult(i, REQUEST_SELECT_FILE)
        }
    }

    /**
     * The ordinal doubles as the initial tab index and the stored argument, so reordering the
     * entries changes which tab opens.
     */
    enum class ActivityTabType {
        RECORDED, PLANNED
    }

    companion object {
        private val logger = Logger.getLogger("ActivityFragment")
        /**
         * Distinct request codes let onActivityResult tell the file picker result apart from the
         * permission explanation result.
         */
        private const val REQUEST_SELECT_FILE = 1436
        private const val REQUEST_PERMISSIONS = 8935
        private const val FILE_TYPE = "*/*"
        private const val TAG_ACTIVITY_MENU = "ActivityMenuFragment"
        private const val ARGS_TAB_TYPE = TAG_ACTIVITY_MENU + ".ARGS_TAB_TYPE"

        /**
         * Stores the tab ordinal under ARGS_TAB_TYPE, which getInitialTabIndex reads back.
         */
        fun newInstance(initialTabType: ActivityTabType) = ActivityFragment().apply {
            arguments = Bundle().apply {
                putInt(ARGS_TAB_TYPE, initialTabType.ordinal)
            }
        }
    }
}
