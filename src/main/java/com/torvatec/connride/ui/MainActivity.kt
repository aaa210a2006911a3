/*
 * Hosts the main screen as a pager of tab containers, turns routing calls from other screens into
 * page switches and pushes onto each tab's child-fragment stack, and acts on the application-wide
 * launch intent (deep links, trip or location imports) at every resume. Each resume refreshes the
 * permission, location and trial toasts and then takes exactly one of three paths: the lock
 * screen, an import, or a colour check of the active bike. The colour check may save the only
 * colour offered, open the colour picker, or show a retry dialog when the bike info has no
 * colours. Four event-bus types drive these same checks outside of resume. Coroutines run on the
 * main thread under a job that is cancelled in onDestroy, and the active-bike LiveData is observed
 * only from observeRequireColor until the next onPause.
 */
package com.torvatec.connride.ui

import com.torvatec.connride.ui.MainActivityLogger.logger
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import androidx.core.location.LocationManagerCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.StringResources
import com.torvatec.connride.databinding.MainActivityBinding
import com.torvatec.connride.domain.appusagereporting.AppUsageTracker
import com.torvatec.connride.domain.bike.ActiveBikeSource
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.event.events.LockScreenInfo
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.event.events.navigation.NavigationInfo
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.conhub.fragment.main.ConHubHudSettingsOpener
import com.torvatec.connride.feature.conhub.service.ConHubFacade
import com.torvatec.connride.feature.cradle.CradleHolder
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.dirc.DircDialogProvider
import com.torvatec.connride.feature.mona.MonaLauncherInitiator
import com.torvatec.connride.feature.notificationcommon.UnreadMessagesUseCase
import com.torvatec.connride.feature.vehicle.VehicleImageDao
import com.torvatec.connride.foundation.resources.StringResources as FoundationStrings
import com.torvatec.connride.persistence.room.WelviTixDatabase
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.dao.BikeDao
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.persistence.settings.TrialSettings
import com.torvatec.connride.service.IccConnectionService
import com.torvatec.connride.ui.dialog.PopupDialogController
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.activity.ActivityFragment
import com.torvatec.connride.ui.legal.LegalInfoFragment
import com.torvatec.connride.ui.lockscreen.LockScreenActivity
import com.torvatec.connride.ui.more.vehicles.BikeColorSelectionActivity
import com.torvatec.connride.ui.permissions.LocationPermissionExplanationActivity
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.ui.tabfragment.TabContainerFragment
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer.TabPage
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.ui.toolbar.ToolbarFragment
import com.torvatec.connride.ui.trackimport.ImportTripsAndLocationsTask
import com.torvatec.connride.ui.viewmodel.TrialStatusViewModel
import com.torvatec.connride.ui.widget.MainTabLayout
import com.torvatec.connride.ui.widget.ToastMessageService
import com.torvatec.connride.utils.PermissionsUtil
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.java.standalone.KoinJavaComponent
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext

/**
 * Main activity hosting the tab pages.
 */
class MainActivity : TabFragmentContainer(), EventBus.EventListener, CoroutineScope, MainRouter {

    /**
     * Assigned in onCreate from the data-binding layout; every view access in this class goes
     * through it, so none of those methods may run before onCreate.
     */
    private lateinit var binding: MainActivityBinding

    /**
     * Written by both location handlers, so the last one called wins; in onResume the
     * background-permission check runs first and the location-service check second, so the service
     * state decides the final value.
     */
    private var isLocationPermissionRequested = false

    /**
     * Nullable so that isInteractive can treat a missing service as a screen that is not
     * interactive.
     */
    private var powerManager: PowerManager? = null
    private lateinit var locationManager: LocationManager

    /**
     * Id of the bike whose download-failed dialog is already pending, or 0 for none;
     * handleBikeRequiresColor skips a second dialog for the same id, and the retry button resets
     * it to 0 so a further failure shows the dialog again.
     */
    private var pendingBikeId = 0L
    /**
     * While true, setSwipeEnabled leaves the toolbar as it is.
     */
    private var visibilityLocked = false
    private var toolbarVisible = true

    /**
     * Parent of every coroutine started through this activity's scope; cancelling it in onDestroy
     * also stops pending IO colour checks.
     */
    private val job = Job()

    /**
     * A plain launch runs on the UI thread; the bike checks ask for Dispatchers.IO explicitly.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    /**
     * When the rider selects a tab, its container is cleared back to its root fragment with
     * animation, but only if that container is visible.
     */
    private inner class TabSelectedListener : TabLayout.OnTabSelectedListener {

        override fun onTabSelected(tab: TabLayout.Tab) {
            // getTabItem can return null, and then the selection has no effect on the stack.
            binding.indicator.getTabItem(tab.position)?.apply {
                applyTabChildState(this, true)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            // nothing to do
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
            // nothing to do
        }
    }

    private val activeBikeUseCase by inject<ActiveBikeUseCase>()
    private val bikeRepository by inject<ActiveBikeSource>()
    private val loginStatusUseCase by inject<LoginStatusUseCase>()
    private val welviTixDatabaseController by inject<WelviTixDatabaseController>()
    private val bikeDao by inject<BikeDao>()
    private val dircMonitor by inject<DircDialogProvider>()
    private val vehicleUseCase by inject<VehicleImageDao>()
    private val monaLauncherInitiator by inject<MonaLauncherInitiator>()
    private val appUsageTracker by inject<AppUsageTracker>()
    private val viewModel: MainActivityViewModel by viewModel()

    /**
     * Built once for each activity, so the observe call in observeActiveBike and the
     * removeObserver call in onPause act on the same LiveData.
     */
    private val activeBikeLiveData = bikeRepository.execute(Unit)
    /**
     * Ignores the emitted bike and reloads the active bike through the use case on IO before
     * checking its colour; keeping it as a single instance lets onPause remove it.
     */
    private val activeBikeObserver = Observer<Bike?> {
        launch(Dispatchers.IO) {
            handleBikeRequiresColor(activeBikeUseCase.getActiveBike())
        }
    }

    /**
     * Allows only one colour-selection activity at a time; it is set in showColorSelection and
     * reset when that activity's result arrives. It is atomic because colour checks run on IO
     * coroutines that can overlap, for example the one from observeRequireColor and the observer's
     * first delivery.
     */
    private val colorSelectionShowing = AtomicBoolean(false)

    private val notificationCenterUseCase by inject<UnreadMessagesUseCase>()

    /**
     * Attached to the button of the location-disabled popup; it opens the system location-source
     * settings.
     */
    private val locationSettingsClickListener = View.OnClickListener {
        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    private fun onLocationPermissionHelpClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        openLocationPermissionExplanation()
    }

    private fun onLocationDisabledClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        showLocationDisabledPopup()
    }

    private fun onTrialInfoClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        showTrialPopup()
    }

    /**
     * Without the DIRC feature the login button does nothing; with it, a child fragment named
     * "ProfileFragment" is resolved from Koin and pushed onto the container of the page that is
     * currently showing.
     */
    private fun onLoginClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        if (Features.isFeatureEnabled(FeatureId.DIRC)) {
            KoinJavaComponent.get(TabChildFragment::class.java, "ProfileFragment", parameters = { parametersOf() }).let {
                binding.indicator.getTabItem(binding.pager.currentItem)?.pushChild(it, true, true)
            }
        }
    }

    /**
     * The cancel button of the login popup logs the rider out.
     */
    private fun onCancelLoginClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        loginStatusUseCase.logout()
    }

    /**
     * Switches the pager to the requested page only if it is not already showing, marks every
     * child as not showing the tab bar, then replaces the container's stack with the children.
     */
    override fun setChildFragments(tabPage: TabPage, childFragments: List<TabChildFragment>) {
        if (binding.pager.currentItem != tabPage.ordinal) {
            binding.pager.currentItem = tabPage.ordinal
        }
        childFragments.forEach { it.setShowsTabBar(false) }
        showTabChildFragments(tabPage, childFragments)
    }

    /**
     * Clears the container back to its root (only if visible, without animation) and then pushes
     * the children one by one in list order; a page without a container ignores the call.
     */
    private fun showTabChildFragments(tabPage: TabPage, childFragments: List<TabChildFragment>) {
        val tabLayout = binding.indicator
        val tabContainerFragment = tabLayout.getTabItem(tabPage.ordinal)
        if (tabContainerFragment == null) {
            return
        }
        applyTabChildState(tabContainerFragment, false)
        childFragments.forEach { tabContainerFragment.pushChild(it, false, false) }
    }

    /**
     * The page is always switched. Only when showTabItemOnly is true is the stack cleared and the
     * callback run with the page's root child, which may be null; with false the callback is never
     * called, so the planned-route import passes true.
     */
    fun selectTabPage(tabPage: TabPage, showTabItemOnly: Boolean, callback: ((TabChildFragment?) -> Unit)?) {
        binding.pager.currentItem = tabPage.ordinal
        if (showTabItemOnly) {
            binding.indicator.getTabItem(tabPage.ordinal)?.let {
                applyTabChildState(it, false)
            }
            callback?.invoke(getTabFragment(tabPage))
        }
    }

    private fun applyTabChildState(tabContainerFragment: TabContainerFragment, animate: Boolean) {
        if (tabContainerFragment.isTabFragmentVisible()) {
            tabContainerFragment.clearAboveRoot(animate)
        }
    }

    private fun updateToolbarVisibility() {
        binding.toolbar.visibility = if (toolbarVisible) View.VISIBLE else View.GONE
    }

    fun getSelectedTabPosition(): Int {
        return binding.indicator.selectedTabPosition
    }

    /**
     * Request code 1232 is the one used by showColorSelection; the flag is reset whatever the
     * result so that the picker can open again. A RESULT_OK for request 2311 opens ConHub with a
     * forced refresh.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1232) {
            colorSelectionShowing.set(false)
        } else if (requestCode == 2311 && resultCode == RESULT_OK) {
            openConhub(true)
        }
    }

    /**
     * On any tab but the first, back jumps to the first tab; only on the first does the activity's
     * default back handling run.
     */
    override fun onBackPressed() {
        val tabLayout = binding.indicator
        if (tabLayout.selectedTabPosition != 0) {
            tabLayout.getTabAt(0)?.select()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Order matters: saved fragment state is dropped before super.onCreate restores it, the
     * binding exists before the pager is set up, and the event-bus registration here is matched by
     * the unregistration in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        logger.finest("onCreate")
        // Must come before super.onCreate, which restores fragments from this bundle; removing the
        // state makes the tab fragments start fresh.
        clearSavedFragments(savedInstanceState)
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, LayoutIds.main_activity)
        powerManager = getSystemService(PowerManager::class.java)
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // Initialize the TabLayout (ViewPager) as well as the ViewPager:

        val mainPager = binding.pager
        val mainIndicator = binding.indicator

        // Keeps four pages on each side of the current one attached, so switching tabs does not
        // tear down the tab containers and their child stacks.
        mainPager.offscreenPageLimit = 4
        mainIndicator.setupWithPager(mainPager, supportFragmentManager)
        // A second tab listener, for the bell on the More tab, is added further down; both run on
        // each selection.
        mainIndicator.addOnTabSelectedListener(TabSelectedListener())

        // Receives only the four types listed by getEventTypes.
        EventBus.getInstance().register(this)

        // register for dialog related observers
        registerPopupObservers()

        // The view model refreshes the bikes' vehicle info and checks the rider's consent as the screen is created.
        lifecycle.addObserver(viewModel)
        // Each app mode switches trip recording off for a mirror mode, or restores the rider's setting.
        viewModel.appModeLiveData.observe(this) { viewModel.updateTripRecordingSetting() }

        // Start ICC unless auto connect is disabled in the developer settings
        if (!DeveloperSettings.isDisableAutoConnect()) {
            // Started with an empty intent on every creation unless the developer setting turns
            // auto-connect off.
            IccConnectionService.startService(this, Intent())
        }
        // The unread flag may be null, and updateTabIndicator treats null as no unread messages.
        notificationCenterUseCase.observeHasUnreadMessages().observe(this) { isUnread ->
            updateTabIndicator(mainIndicator, isUnread)
        }
        mainIndicator.addOnTabSelectedListener(mainIndicator.getBellOnTabSelectedListener())

        // Runs on each creation of the activity, recreations included.
        appUsageTracker.onAppStart()
    }

    /**
     * Unregistering stops event-driven lock-screen and colour checks; cancelling the job stops
     * coroutines launched on this scope, but not those launched on lifecycleScope.
     */
    override fun onDestroy() {
        logger.finest("onDestroy")
        super.onDestroy()
        EventBus.getInstance().unregister(this)
        job.cancel()
    }

    /**
     * Unlike replaceTabFragment, this leaves the pager on whichever page it shows.
     */
    override fun setTabFragment(tabPage: TabPage, childFragment: TabChildFragment) {
        showTabChildFragments(tabPage, listOf(childFragment))
    }

    /**
     * Only stores the lock; true makes later setSwipeEnabled calls leave the toolbar alone, and
     * the toolbar itself is not changed here.
     */
    override fun setTabBarVisible(tabBarVisible: Boolean) {
        visibilityLocked = tabBarVisible
    }

    /**
     * The enabled flag drives toolbar visibility, not swiping; onResume calls this with true, so
     * an unlocked toolbar is shown again on every resume.
     */
    override fun setSwipeEnabled(enabled: Boolean) {
        if (!visibilityLocked) {
            toolbarVisible = enabled
            updateToolbarVisibility()
        }
    }

    /**
     * Passes false, so only the pager page changes: the stack is not cleared and there is no
     * callback.
     */
    override fun selectTab(tabPage: TabPage) {
        setTabEnabled(tabPage, false)
    }

    override fun setTabEnabled(tabPage: TabPage, showTabItemOnly: Boolean) {
        selectTabPage(tabPage, showTabItemOnly, null)
    }

    /**
     * Switches to the page if needed and marks the fragment as not showing the tab bar, then
     * clears the container and pushes the fragment.
     */
    override fun replaceTabFragment(tabPage: TabPage, tabFragment: TabChildFragment) {
        val tabLayout = binding.pager
        if (tabLayout.currentItem != tabPage.ordinal) {
            tabLayout.currentItem = tabPage.ordinal
        }
        tabFragment.setShowsTabBar(false)
        setTabFragment(tabPage, tabFragment)
    }

    fun allowsBackNavigation(): Boolean {
        return true
    }

    /**
     * Back is offered in turn to the registered listener, then to the current tab container's own
     * stack, and only if neither handles it to the default handling; other keys go straight to the
     * default.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event)
        }
        // A null listener gives a null result, which counts as not handled.
        val result = getListener()?.handleBackPress()
        if (result == true) {
            return true
        }

        val currentItem = binding.indicator.getTabItem(binding.pager.currentItem)
        var handled = false
        if (currentItem != null) {
            handled = currentItem.tryPopBack()
        }
        return when {
            handled -> handled
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * selectedTabPosition is -1 when no tab is selected; that value, or any position past the last
     * TabPage, falls back to TAB_PAGE_STATUS.
     */
    override val currentTab: TabPage get() {
        val position = binding.indicator.selectedTabPosition
        return if (position < 0 || position >= TabPage.values().size) TabPage.TAB_PAGE_STATUS else TabPage.values()[position]
    }

    /**
     * Returns the container's root child rather than the fragment on top of its stack.
     */
    override fun getTabFragment(tabPage: TabPage): TabChildFragment? {
        return binding.indicator.getTabItem(tabPage.ordinal)?.getRootChild()
    }

    /**
     * The deep-link flag is ignored; the fragment is always pushed onto the back stack.
     */
    override fun show(fragment: TabChildFragment, deeplinkReceived: Boolean) = showFragment(fragment, true)

    /**
     * With addToBackStack the fragment is pushed with animation onto the current tab's stack;
     * without it the stack is replaced through setChildFragments.
     */
    override fun showFragment(fragment: TabChildFragment, addToBackStack: Boolean) {
        if (addToBackStack) binding.indicator.getTabItem(currentTab.ordinal)?.pushChild(fragment, true, false)
        else setChildFragments(currentTab, listOf(fragment))
    }

    /**
     * setIntent makes getIntent return this newer intent instead of the one that started the
     * activity.
     */
    override fun onNewIntent(intent: Intent) {
        logger.finest("onNewIntent: $intent")
        super.onNewIntent(intent)
        setIntent(intent)
        // A link that reaches the running screen (a notification's) is handled at the next resume, as the launcher's is.
        if (intent.action == Intent.ACTION_VIEW && intent.data != null) WelviTixApplication.setLaunchIntent(intent)
    }

    /**
     * Unlocks the cradle orientation and stops the active-bike observer, so no colour checks run
     * while the activity is paused; observeRequireColor adds the observer again on a later resume.
     */
    override fun onPause() {
        logger.finest("onPause")
        CradleHolder.setOrientationLocked(false)
        activeBikeLiveData.removeObserver(activeBikeObserver)
        super.onPause()
    }

    /**
     * Permissions and toasts are refreshed first, then exactly one of lock screen, import or
     * colour check with MoNa observing is chosen, then the location toast and ConHub scanning, and
     * handleIntent runs last because it clears the launch intent.
     */
    override fun onResume() {
        logger.finest("onResume")
        super.onResume()
        AppInfo.updatePermissions()
        CradleHolder.setOrientationLocked(true)
        setSwipeEnabled(true)
        checkTrialPeriod()
        // A null permission result is treated like a denied one, and the insufficient-permission
        // toast is shown.
        handleBackgroundLocationPermission(PermissionsUtil.Permission.BACKGROUND_LOCATION.isGranted())
        when {
            // The lock screen takes priority over imports and the colour check, unless location
            // tracking is running.
            LockScreenInfo.isLockEnabled && !AppInfo.isLocationTracking() -> {
                logger.finest("onResume: Starting LockScreen")
                // Only start lockscreen if we are not location tracking
                LockScreenActivity.launch(this)
            }

            // The import path skips the colour check here; the EVENT_TYPE_IMPORT_DONE posted when
            // the import ends starts it through onEvent.
            isImportIntent() -> {
                logger.finest("onResume: Importing track or location")
                handleImportIntentData()
            }

            else -> {
                logger.finest("onResume: observing color required and MoNa")
                observeRequireColor()
                if (Features.isFeatureEnabled(FeatureId.MONA)) {
                    monaLauncherInitiator.setObserving(true)
                }
            }
        }
        // Reads the current system location setting; later changes arrive as
        // EVENT_TYPE_LOCATION_MODE_CHANGED.
        handleLocationServiceState(LocationManagerCompat.isLocationEnabled(locationManager))

        if (Features.isFeatureEnabled(FeatureId.CONHUB)) {
            ConHubFacade.startScanning()
        }
        // The import branch above has already read the launch intent, so doing deep links here
        // does not compete with it.
        handleIntent()
    }

    /**
     * Handles the types from getEventTypes. A lock-status change opens the lock screen only while
     * the app is in the foreground and neither navigation nor location tracking is active.
     */
    override fun onEvent(event: Event) {
        when (event.type) {
            EventType.EVENT_TYPE_LOCK_STATUS_CHANGED -> {
                if (LockScreenInfo.isLockEnabled && AppInfo.isForeground() && !AppInfo.isNavigationActive() && !AppInfo.isLocationTracking()) {
                    LockScreenActivity.launch(this)
                }
            }

            EventType.EVENT_TYPE_IMPORT_DONE -> {
                observeRequireColor()
            }

            EventType.EVENT_TYPE_TRIAL_MESSAGE -> {
                checkTrialPeriod()
            }

            EventType.EVENT_TYPE_LOCATION_MODE_CHANGED -> {
                // A payload that is not a Boolean becomes null, which handleLocationServiceState
                // treats as disabled, so the toast appears.
                val isLocationEnabled = event.payload as? Boolean
                handleLocationServiceState(isLocationEnabled)
            }

            else -> Unit
        }
    }

    override fun getEventTypes(): List<EventType> {
        return listOf(EventType.EVENT_TYPE_LOCK_STATUS_CHANGED, EventType.EVENT_TYPE_IMPORT_DONE, EventType.EVENT_TYPE_TRIAL_MESSAGE, EventType.EVENT_TYPE_LOCATION_MODE_CHANGED)
    }

    /**
     * Whether the screen is on and interactive; a missing PowerManager counts as false.
     */
    private fun isInteractive() = powerManager?.isInteractive ?: false

    /**
     * Does nothing while the screen is off. Otherwise it checks the active bike once on IO and
     * then starts observing the LiveData on the main thread, because observe must be called there;
     * the observer's first delivery can run a second check, and colorSelectionShowing keeps that
     * from opening a second picker.
     */
    private fun observeRequireColor() {
        logger.finest("observeRequireColor: isInteractive=${isInteractive()}")
        if (!isInteractive()) return
        launch(Dispatchers.IO) {
            val bike = activeBikeUseCase.getActiveBike()
            handleBikeRequiresColor(bike)
            withContext(Dispatchers.Main) {
                observeActiveBike()
            }
        }
    }

    /**
     * Bound to this activity's lifecycle, so LiveData delivers only while the activity is started.
     */
    private fun observeActiveBike() {
        activeBikeLiveData.observe(this, activeBikeObserver)
    }

    /**
     * Returns true only when the picker is launched. For example, colours ["red"] saves "red" at
     * once and returns false, ["red", "blue"] starts the picker and returns true, and an empty
     * list does nothing.
     */
    private fun showColorOptions(colors: List<String>, bike: Bike) = colors.run {
        when {
            size == 1 -> {
                logger.finest("only one color available, save it")
                saveColor(bike, first())
                false
            }

            size > 1 -> {
                logger.finest("starting color selection")
                showColorSelection(bike.id)
                true
            }

            else -> false
        }
    }

    /**
     * compareAndSet succeeds only for the first caller until onActivityResult resets the flag, so
     * overlapping checks start at most one activity.
     */
    private fun showColorSelection(bikeId: Long) {
        if (colorSelectionShowing.compareAndSet(false, true)) {
            logger.fine("Showing BikeColorSelection")
            startActivityForResult(BikeColorSelectionActivity.createIntent(this, bikeId), 1232)
        }
    }

    /**
     * Switches to the main thread for the fragment work. It records the bike id so repeated checks
     * for this bike do not stack dialogs, and the retry button clears that id and checks the bike
     * again on IO through lifecycleScope.
     */
    private suspend fun showBikeInfoDownloadFailedDialog(bike: Bike) {

        withContext(Dispatchers.Main) {

            pendingBikeId = bike.id

            //setup dialog here
            val popupDialogFragment = PopupDialogFragment()
            popupDialogFragment.setTitle(getString(StringResources.BIKE_INFO_DOWNLOAD_FAILED_POPUP_TITLE))
            popupDialogFragment.setMessage(getString(StringResources.BIKE_INFO_DOWNLOAD_FAILED_POPUP))
            popupDialogFragment.addButton(getString(StringResources.BIKE_INFO_DOWNLOAD_FAILED_POPUP_RETRY), false, {
                pendingBikeId = 0L
                lifecycleScope.launch(Dispatchers.IO) {
                    handleBikeRequiresColor(bike)
                }
            })
            // Persistent, and shown through the shared colour controller only once the lifecycle
            // is resumed, so a check that finishes in the background still shows its dialog later.
            popupDialogFragment.setPersistent(true)

            colorPopupController.showDialogWhenResumed(popupDialogFragment, lifecycle)
        }
    }

    /**
     * A null bike does nothing and the function returns null; otherwise it returns the bike.
     * insertVehicle supplies the possible colours, and the stored row decides whether a colour is
     * still needed.
     */
    private suspend fun handleBikeRequiresColor(bike: Bike?) = bike?.also { activeBike ->
        val info = vehicleUseCase.insertVehicle(activeBike)
        val possibleColors = info?.colors.orEmpty()
        // A bike missing from the database gives a null colour and counts as needing one. Example:
        // stored colour empty and colours ["red"] saves red; stored colour empty with no colours
        // and pendingBikeId 0 shows the failed dialog; a second check with pendingBikeId equal to
        // this bike's id only logs.
        when (bikeDao.getBikeById(activeBike.id)?.color.isNullOrEmpty()) {
            true -> when {
                possibleColors.isNotEmpty() -> {
                    logger.info("Showing color picker for bike with id: ${activeBike.id}")
                    showColorOptions(possibleColors, activeBike)
                }

                pendingBikeId != activeBike.id -> {
                    logger.info("Download for bike with id: ${activeBike.id} is failed")
                    showBikeInfoDownloadFailedDialog(activeBike)
                }

                else -> {
                    logger.info("Download for bike with id: ${activeBike.id} is failed")
                }
            }

            false -> {
                // bike has a color set, nothing to do
            }
        }
    }

    /**
     * Passes whether the tab at index 3 is selected along with the unread state; a null unread
     * value counts as false.
     */
    private fun updateTabIndicator(tabLayout: MainTabLayout, isUnread: Boolean?) {
        val hasUnreadMessages = isUnread == true
        tabLayout.updateMoreTabBell(hasUnreadMessages, tabLayout.getTabAt(3)?.isSelected ?: false)
    }

    private fun openLocationPermissionExplanation() {
        AnalyticsMessage.trackLocationBannerClicked()
        startActivity(Intent(this, LocationPermissionExplanationActivity::class.java))
    }

    /**
     * Opens an info fragment with the location-disabled text, whose button opens the system
     * location settings; it is pushed with animation onto the stack of the page that is showing.
     */
    private fun showLocationDisabledPopup() {
        AnalyticsMessage.trackLocationBannerClicked()
        // Create popup
        val popupDialogTitle = FoundationStrings.getString(StringResources.LOCATION_SERVICES_DISABLED_TITLE)
        val popupDialogMessage = FoundationStrings.getString(StringResources.LOCATION_SERVICES_DISABLED_TEXT)
        val popupDialogConfirmButtonText = FoundationStrings.getString(StringResources.APP_SETTINGS_UPPERCASE)
        val remainingDays = LegalInfoFragment.create(popupDialogTitle, popupDialogMessage, true, true, false, buttonTitle = popupDialogConfirmButtonText).also {
            it.setButtonClickListener(locationSettingsClickListener)
        }
        // Show popup
        binding.indicator.getTabItem(binding.pager.currentItem)?.pushChild(remainingDays, true, true)
    }

    /**
     * Pushed onto the stack of the page that is showing, with no button listener.
     */
    private fun showTrialPopup() {
        // Create popup
        val trialTitle = getString(StringResources.TRIAL_PERIOD_TITLE)
        val trialText = getString(StringResources.TRIAL_PERIOD_TEXT)
        val remainingDays = LegalInfoFragment.create(trialTitle, trialText, true, true, false)
        // Show popup
        binding.indicator.getTabItem(binding.pager.currentItem)?.pushChild(remainingDays, true, true)
    }

    /**
     * Skips the write when the colour is unchanged; otherwise the update runs inside a
     * controller-managed transaction, and SaveColorCallback is given the bike and the colour.
     */
    private fun saveColor(bike: Bike, selectedColor: String) {
        if (selectedColor != bike.color) {
            welviTixDatabaseController.launchInTransaction({ _: WelviTixDatabase ->
                bikeDao.updateBikeNickname(
                    bike.id, selectedColor
                )
            }, SaveColorCallback(bike, selectedColor))
        }
    }

    /**
     * Resolves the trial view model from Koin on each call. A RESTRICTED trial with, say, 3 days
     * left shows the days-left toast formatted with "3", and tapping it opens the trial popup; any
     * other state, or a negative day count, removes that toast.
     */
    private fun checkTrialPeriod() {
        val viewModel = get<TrialStatusViewModel>()

        val trialState = viewModel.trialState.value
        val remainingDays = viewModel.remainingDays.get()

        when {
            trialState == TrialSettings.TrialState.RESTRICTED && remainingDays >= 0 -> {
                val toastMessage = FoundationStrings.getFormattedString(StringResources.TRIAL_PERIOD_DAYS_LEFT, remainingDays.toString())
                toastMessageService.showMessage(toastMessage, { onTrialInfoClicked(it) }, ToastMessageService.ToastMessageType.TRIAL_PERIOD_INFO)
            }

            else -> {
                toastMessageService.removeToast(ToastMessageService.ToastMessageType.TRIAL_PERIOD_INFO)
            }
        }
    }

    /**
     * Makes the same checks that handleImportIntentData uses to skip an intent, so onResume picks
     * the import branch only when there is something to import.
     */
    private fun isImportIntent(): Boolean {
        val launchIntent = WelviTixApplication.getLaunchIntent() ?: return false

        // disable import if its the app link
        val isAppDeeplink = launchIntent.dataString?.contains(getString(StringResources.APP_DEEP_LINK)) == true
        // An intent whose host is "deeplinks.example" is left to handleIntent, never imported.
        return if (isAppDeeplink) false else launchIntent.data?.host != "deeplinks.example" && (ImportTripsAndLocationsTask.hasLocationUri(launchIntent) || ImportTripsAndLocationsTask.isImportableIntent(launchIntent))
    }

    /**
     * Removes the fragment state both under its old top-level key and inside the
     * saved-state-registry bundle, and returns the same bundle; a null bundle is a no-op.
     */
    private fun clearSavedFragments(savedInstanceState: Bundle?): Bundle? {
        savedInstanceState?.remove("android:support:fragments")
        // Since fragment 1.3 the state is kept in the bundle of the saved state registry.
        savedInstanceState?.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")?.remove("android:support:fragments")
        return savedInstanceState
    }

    /**
     * Only an ACTION_VIEW intent with data is treated as a link, and the first matching rule wins:
     * a "deeplinks.example" host with a path under "/app/dl/", then the app's own scheme, then any
     * other "deeplinks.example" link. Anything else falls back to the tab-page extra and then the
     * ConHub extra.
     */
    private fun handleIntent() {
        val intent = WelviTixApplication.getLaunchIntent()
        intent?.run {
            var intentHandled = false

            // check if the action is viewing
            val uri = if (action == Intent.ACTION_VIEW) {
                data
            } else {
                null
            }

            // check if the host is matching with external
            if (uri != null) {
                val path = uri.path
                when {
                    // For example, a "deeplinks.example" link with path "/app/dl/open" and
                    // link=map selects the map tab.
                    uri.host == "deeplinks.example" && path != null && path.startsWith("/app/dl/") -> {
                        handleExternalDeepLink(uri)
                        intentHandled = true
                    }

                    uri.scheme == getString(StringResources.APP_DEEP_LINK) -> {
                        handleInternalDeepLink(uri)
                        intentHandled = true
                    }

                    uri.host == "deeplinks.example" -> {
                        handleTabPageIntent(this)
                        intentHandled = true
                    }
                }
            }

            if (!intentHandled) {
                if (hasExtra("target_tabpage")) {
                    handleTabPageIntent(this)
                } else if (getBooleanExtra("target_conhub", false)) {
                    openConhub()
                }
            }
        }

        // Clear the handled launch intent
        WelviTixApplication.setLaunchIntent(null)
    }

    /**
     * Does nothing without the ConHub feature. It clears the launch intent itself because it is
     * also reached from onActivityResult, then replaces the More tab's stack with the HUD settings
     * fragment and optionally refreshes it.
     */
    private fun openConhub(forceRefresh: Boolean = false) {
        if (Features.isFeatureEnabled(FeatureId.CONHUB)) {
            val hudFragment = get<ConHubHudSettingsOpener>() as TabChildToolbarFragment
            WelviTixApplication.setLaunchIntent(null)
            replaceTabFragment(TabPage.TAB_PAGE_MORE, hudFragment)
            if (forceRefresh) {
                (hudFragment as? ConHubHudSettingsOpener)?.refresh()
            }
        }
    }

    /**
     * The branches are tried in order, so link=tours together with a mac parameter opens the
     * activity tab; a mac with no known link opens ConHub.
     */
    private fun handleExternalDeepLink(uri: Uri) {
        logger.finest("handleExternalDeepLink: uri=$uri")
        val link = uri.getQueryParameter("link")
        val hudMac: String? = uri.getQueryParameter("mac")

        when {
            link == "map" -> selectTab(TabPage.TAB_PAGE_MAP_V2)
            link == "tours" -> selectTab(TabPage.TAB_PAGE_ACTIVITY)
            link == "conhub" || hudMac != null -> openConhub()
        }
    }

    /**
     * Only the first path segment matters; unknown or missing segments are ignored.
     */
    private fun handleInternalDeepLink(uri: Uri) {
        logger.finest("handleInternalDeepLink: uri=$uri")
        when (uri.pathSegments.firstOrNull()) {
            "conhub" -> {
                openConhub()
            }
            "notificationcenter" -> {
                handleNotificationDeepLink(uri)
            }
        }
    }

    /**
     * Needs the notification-center feature. It calls the top-level function of the same name in
     * this package inside a lifecycle-bound coroutine, not this method again.
     */
    private fun handleNotificationDeepLink(uri: Uri) {
        logger.finest("handleNotificationDeepLink: uri=$uri")
        if (Features.isFeatureEnabled(FeatureId.NC)) {
            lifecycleScope.launch {
                com.torvatec.connride.ui.handleNotificationDeepLink(this@MainActivity, uri)
            }
        }
    }

    /**
     * Synchronized on this activity; an extra that is missing or not a TabPage does nothing.
     */
    @Synchronized
    private fun handleTabPageIntent(intent: Intent) {
        (intent.getSerializableExtra("target_tabpage") as? TabPage)?.let { selectTab(it) }
    }

    /**
     * Clears the launch intent only when an import actually starts; an intent that is skipped
     * stays until handleIntent clears it at the end of the same resume.
     */
    private fun handleImportIntentData() {
        val launchIntent = WelviTixApplication.getLaunchIntent() ?: return

        // skip the import if its the app link
        val isAppDeeplink = launchIntent.dataString?.contains(getString(StringResources.APP_DEEP_LINK)) == true
        if (isAppDeeplink) return

        // skip the import if the host is matching
        if (launchIntent.data?.host == "deeplinks.example") return

        when {
            ImportTripsAndLocationsTask.hasLocationUri(launchIntent) -> {
                handleImportLocationIntent(launchIntent)
                WelviTixApplication.setLaunchIntent(null)
            }

            ImportTripsAndLocationsTask.isImportableIntent(launchIntent) -> {
                handleImportPlannedRouteIntent(launchIntent)
                WelviTixApplication.setLaunchIntent(null)
            }
        }
    }

    /**
     * IMPORT_DONE is posted whether or not a place came back, so the colour check resumes in every
     * case; only a place switches to the map tab.
     */
    private fun handleImportLocationIntent(intent: Intent) {
        ImportTripsAndLocationsTask.importLocation(this, intent) { place ->
            place?.let {
                NavigationInfo.markPlaceExternal(it)
                selectTab(TabPage.TAB_PAGE_MAP_V2)
            }
            EventBus.post(EventType.EVENT_TYPE_IMPORT_DONE)
        }
    }

    /**
     * The activity tab's root fragment imports the route file (HandleImportPlannedRouteIntent);
     * without it the import is over at once, so color observing resumes.
     */
    private fun importPlannedRoute(uri: Uri, tabRoot: TabChildFragment?) {
        tabRoot?.let(HandleImportPlannedRouteIntent(uri)) ?: EventBus.post(EventType.EVENT_TYPE_IMPORT_DONE)
    }

    /**
     * Without a file URI the import ends at once; otherwise the activity tab is cleared to its
     * root and that root, possibly null, receives the route.
     */
    private fun handleImportPlannedRouteIntent(intent: Intent) {
        val uri = ImportTripsAndLocationsTask.getUriFromIntent(intent)
        if (uri == null) {
            EventBus.post(EventType.EVENT_TYPE_IMPORT_DONE)
            return
        }
        selectTabPage(TabPage.TAB_PAGE_ACTIVITY, true) {
            importPlannedRoute(uri, it)
        }
    }

    /**
     * Null counts as disabled, so only a definite true removes the location-service toast.
     */
    private fun handleLocationServiceState(isLocationEnabled: Boolean?) {
        if (isLocationEnabled == true) {
            isLocationPermissionRequested = false
            toastMessageService.removeToast(ToastMessageService.ToastMessageType.LOCATION_SERVICE)
        } else {
            logger.fine("Location service disabled, showing toast")
            isLocationPermissionRequested = true
            toastMessageService.showMessage(FoundationStrings.getString(StringResources.LOCATION_SERVICES_DISABLED_TOAST_TITLE), { onLocationDisabledClicked(it) }, ToastMessageService.ToastMessageType.LOCATION_SERVICE)
        }
    }

    /**
     * Only a definite true removes the insufficient-permission toast.
     */
    private fun handleBackgroundLocationPermission(granted: Boolean?) {
        if (granted == true) {
            isLocationPermissionRequested = false
            toastMessageService.removeToast(ToastMessageService.ToastMessageType.INSUFFICIENT_LOCATION_PERMISSION)
        } else {
            isLocationPermissionRequested = true
            toastMessageService.showMessage(FoundationStrings.getString(StringResources.LOCATION_PERMISSION_INSUFFICIENT_TOAST_TITLE), { onLocationPermissionHelpClicked(it) }, ToastMessageService.ToastMessageType.INSUFFICIENT_LOCATION_PERMISSION)
        }
    }

    /**
     * Both popup observers are added at each ON_RESUME and removed at each ON_PAUSE, so popups
     * appear only while the activity is resumed and observers do not pile up across resumes.
     */
    private fun registerPopupObservers() {
        lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun addPopupObservers() {
                // The event holds whether the rider was logged out unexpectedly; only then does the login popup ask to log in again.
                loginStatusUseCase.observeUnexpectedLogout().observe(this@MainActivity, androidx.lifecycle.EventObserver<Boolean> { unexpected ->
                    if (unexpected) mainPopupController.showDialog(this@MainActivity.createLoginPopup())
                })
                // register dirc observer
                dircMonitor.observeVisible().observe(
                    this@MainActivity
                ) { visible: Boolean ->
                    if (visible) {
                        // The DIRC dialog uses the login controller, while the unexpected-logout
                        // popup above uses the main controller.
                        val dialog = dircMonitor.createDialog(this@MainActivity)
                        loginPopupController.showDialog(dialog)
                    }
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun removePopupObservers() {
                // removeObservers drops every observer this activity owns on that LiveData, not
                // only the one added on resume.
                loginStatusUseCase.observeUnexpectedLogout().removeObservers(this@MainActivity)
                dircMonitor.observeVisible().removeObservers(this@MainActivity)
            }

        })
    }

    /**
     * The popup cannot be dismissed without a choice: one button opens the profile fragment when
     * DIRC is enabled, the other logs the rider out.
     */
    private fun createLoginPopup(): PopupDialogFragment {
        // Create dialog
        val disconnectedDialogFragment = PopupDialogFragment()

        // Set message
        disconnectedDialogFragment.setMessage(getString(StringResources.LOGIN_ALERT_TITLE))
        disconnectedDialogFragment.setCloseable(false)

        disconnectedDialogFragment.addButton(getString(StringResources.LOGIN_ALERT_LOGIN_BUTTON), false, { onLoginClicked(it) })
        disconnectedDialogFragment.addButton(getString(StringResources.CANCEL_UPPERCASE), true, { onCancelLoginClicked(it) })

        // Return dialog
        return disconnectedDialogFragment
    }

    /**
     * The controllers live in the companion object, so they are shared by every MainActivity
     * instance and outlive any single one.
     */
    companion object {

        val mainPopupController = PopupDialogController()
        val loginPopupController = PopupDialogController()
        val colorPopupController = PopupDialogController()
    }
}
