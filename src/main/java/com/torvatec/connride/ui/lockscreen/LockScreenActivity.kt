/*
 * Shows a full-screen lock screen whose map preview is driven by view-model LiveData, EventBus
 * events and map control actions, and closes itself when the lock is disabled or an unlock event
 * arrives. onCreate binds the layout, creates the map fragment once the navigation engine is
 * ready, observes the view model and registers for five event types. onResume re-reads the shared
 * LockScreenInfo.lockStatus, so a change made while paused still takes effect. Map control events
 * are moved to the UI thread and routed through handleMapControl into zoom or preview-mode
 * changes. The companion helpers take the activity as a parameter so the observer lambdas can
 * reach its private state, and the single main-looper handler holds the delayed orientation lock.
 */
package com.torvatec.connride.ui.lockscreen

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Window
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.DimenIds
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.databinding.LockScreenActivityBinding
import com.torvatec.connride.domain.bike.ElectricVehicleUseCase
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine.NavigationState
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine.NavigationState.NAVIGATION_STATE_REROUTING
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventBus.EventListener
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.EventType.EVENT_TYPE_APP_MESSAGE
import com.torvatec.connride.event.EventType.EVENT_TYPE_ICC_MAP_CONTROL
import com.torvatec.connride.event.EventType.EVENT_TYPE_LOCK_STATUS_CHANGED
import com.torvatec.connride.event.EventType.EVENT_TYPE_SP_UPDATED
import com.torvatec.connride.event.EventType.EVENT_TYPE_UNLOCK_SCREEN
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.event.events.AppMessage
import com.torvatec.connride.event.events.IccMapControlMessage
import com.torvatec.connride.event.events.IccMapControlMessage.IccMapAction
import com.torvatec.connride.event.events.LockScreenInfo
import com.torvatec.connride.feature.cradle.service.CradleFacade
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.navigation.view.MapFragment.CameraMode
import com.torvatec.connride.navigation.view.MapZoomController
import com.torvatec.connride.navigation.view.Marker
import com.torvatec.connride.navigation.view.updateCamera
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.persistence.settings.IMapSettings
import com.torvatec.connride.ui.BaseActivity
import com.torvatec.connride.ui.lockscreen.LockScreenMapPreviewMode.ENTIRE_ROUTE
import com.torvatec.connride.ui.lockscreen.LockScreenMapPreviewMode.NEXT_MANEUVER
import com.torvatec.connride.ui.lockscreen.LockScreenMapPreviewMode.NEXT_WAYPOINT
import com.torvatec.connride.ui.map.MapMarkersHelper
import com.torvatec.connride.utils.extensions.logFinest
import java.util.Locale
import org.koin.android.ext.android.get
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.java.standalone.KoinJavaComponent

/**
 * Lock screen with a map preview. It follows the lock status from the EventBus, forwards map
 * control actions to the map, and finishes once the lock is disabled or the rider unlocks it.
 */
class LockScreenActivity : BaseActivity(), EventListener, LockScreenCallbacks {

    /**
     * Assigned in onCreate before any other use; the map container id and the camera mode label
     * both come from it.
     */
    private lateinit var binding: LockScreenActivityBinding

    // View Model
    private val viewModel: LockScreenViewModel by viewModel()
    /**
     * getEventTypes returns this same list, and registerEvents fills it before calling register on
     * the bus.
     */
    private val eventTypes: MutableList<EventType> = ArrayList()

    // E-Vehicle
    private val electricVehicleUseCase: ElectricVehicleUseCase = get()

    // View State
    private var mapFragment: MapFragment? = null
    private var mapZoomController: MapZoomController? = null
    /**
     * A marker's position in this list is the id that updateMarkers compares against the incoming
     * ids.
     */
    private var routeMarkers: List<Marker> = ArrayList()

    /**
     * Null and NONE both mean no preview; updatePreviewMode does nothing for either and the map
     * simply follows the current position.
     */
    private var previewMode: LockScreenMapPreviewMode? = null
    private val navigationStateMachine: NavigationStateMachine =
            KoinJavaComponent.get(NavigationStateMachine::class.java)
    /**
     * Read once from the state machine when the activity is constructed; updatePreviewMode skips
     * all preview work while this is rerouting.
     */
    private var navigationState: NavigationState = navigationStateMachine.currentState
    /**
     * Route handed to the three preview helpers; when it is null, each of them falls back to
     * following the current position.
     */
    private var previewRoutePosition: Route? = null

    /**
     * Bound to the main looper so the delayed orientation lock runs on the UI thread; it is
     * cleared before each reschedule and in onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object Launcher {

        /**
         * Launches this Activity only if no instance of LockScreenActivity is already visible
         */
        fun launch(context: Context) {
            // Only a resumed instance blocks the launch; a paused or stopped one gets a new
            // intent, which the reorder flag brings to the front.
            if (!WelviTixApplication.instance
                    .getResumedActivityClasses()
                    .contains(LockScreenActivity::class.java.name)
            ) {
                Intent(context, LockScreenActivity::class.java).apply {
                    // With this flag Android moves an existing instance of this activity in the
                    // task to the front instead of stacking a second one.
                    addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    context.startActivity(this)
                }
            }
        }

        private fun lockOrientation(activity: LockScreenActivity) {
            // LOCKED freezes whichever orientation the display currently has, so the sensor's last
            // choice stays fixed.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        }

        private fun applyMapScheme(activity: LockScreenActivity,
                                   mapScheme: MapFragment.MapScheme?) {
            val mapFragment = activity.mapFragment
            // The scheme is only written when the map is locked, the new value is non-null and it
            // differs from the current one, so a repeated LiveData value causes no reassignment.
            if (mapFragment?.isMapLocked == true &&
                    mapScheme != null && mapFragment.mapScheme != mapScheme) {
                mapFragment.mapScheme = mapScheme
            }
        }

        private fun applyTraffic(activity: LockScreenActivity, showTraffic: Boolean) {
            val mapFragment = activity.mapFragment
            if (mapFragment?.isMapLocked == true) {
                activity.mapFragment?.isShowTraffic = showTraffic
            }
        }

        // Only a true value acts; startMona then finishes this activity, so a false value leaves
        // the lock screen open.
        private fun onMonaAvailable(activity: LockScreenActivity, available: Boolean) {
            if (available) {
                activity.startMona(false, "MoNa became available")
            }
        }

        private fun applyMarkers(activity: LockScreenActivity, markers: List<Int>?) {
            activity.updateMarkers(markers)
        }

        private fun applyLocale(activity: LockScreenActivity, locale: Locale?) {
            locale?.let {
                val mapFragment = activity.mapFragment
                if (mapFragment?.isMapLocked == true) {
                    activity.mapFragment?.setLocale(it)
                }
            }
        }

        private fun applyCameraMode(activity: LockScreenActivity, cameraMode: CameraMode?) {
            val mapFragment = activity.mapFragment
            if (mapFragment?.isMapLocked == true) {
                activity.mapFragment?.cameraMode = cameraMode
            }
            // The label follows the view model's camera mode even when the fragment itself is left
            // unchanged because it is not locked.
            activity.updateCameraModeLabel(cameraMode!!)
        }

        private fun handleIccMessage(activity: LockScreenActivity, event: Event) {
            // Only reached from onEvent for EVENT_TYPE_ICC_MAP_CONTROL, whose data is cast here to
            // the control message.
            val action = event.data as IccMapControlMessage
            activity.handleMapControl(action)
        }

    }

    override fun shouldHideStatusBar() = true

    private fun applyScreenOrientation() {
        // Portrait and landscape settings fix the orientation at once; any other value lets the
        // sensor decide, and while the lock is enabled the current sensor orientation is frozen
        // 3000 ms later.
        val screenOrientation = when(viewModel.lockScreenOrientation) {
            IMapSettings.LockScreenOrientation.LOCK_SCREEN_ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            IMapSettings.LockScreenOrientation.LOCK_SCREEN_ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            else -> {
                // Dropping earlier callbacks means a repeated status change restarts the 3000 ms
                // wait instead of queuing several locks.
                handler.removeCallbacksAndMessages(null)
                if (LockScreenInfo.lockStatus == LockScreenInfo.LockStatus.LOCK_ENABLE) {
                    val activity = this
                    handler.postDelayed({ lockOrientation(activity) }, 3000)
                }
                ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
        }
        requestedOrientation = screenOrientation
    }

    private fun initMapFragment() {
        // Creates the fragment at most once, and not before the navigation engine is initialized;
        // onEvent retries it when the map engine reports it is ready.
        if (mapFragment == null && NavigationManager.isInitialized()) {
            val mapLifecycleListener = object : MapFragment.MapLifecycleListener {
                override fun onMapReady(mapFragment: MapFragment) {
                    setupMapFragment(mapFragment)
                }

                override fun onMapCreated(mapFragment: MapFragment) {
                }

                override fun onMapDestroyed(mapFragment: MapFragment) {
                }
            }
            // The fragment is only configured later, when onMapReady calls setupMapFragment, not
            // right after this transaction commits.
            mapFragment = MapFragment.create(mapLifecycleListener)
            supportFragmentManager.beginTransaction()
                .replace(binding.mapContainer.id, mapFragment!!)
                .commit()
        }
    }

    private fun updateMarkers(markerIds: List<Int>?) {
        // Nothing happens without a map fragment or when the id list is null or empty.
        val mapFragment = mapFragment ?: return
        if (markerIds.isNullOrEmpty()) return

        // Example: with three route markers and ids [0, 2], the markers at index 0 and 2 are
        // updated and index 1 is left alone; ids of 3 or more match nothing.
        routeMarkers.forEachIndexed { index, marker ->
            val matcher: (Int) -> Boolean = { it == index }
            if (markerIds.any(matcher)) {
                MapMarkersHelper.updateMarker(mapFragment, index, marker)
            }
        }
    }

    private fun observeViewModel() {
        val activity = this
        // Each LiveData is observed with this activity as lifecycle owner, so values are delivered
        // only while it is started and observers are removed on destroy.
        viewModel.apply {
            locale.observe(activity) { applyLocale(activity, it) }
            cameraMode.observe(activity) { applyCameraMode(activity, it) }
            mapScheme.observe(activity) { applyMapScheme(activity, it) }
            showTraffic.observe(activity) { applyTraffic(activity, it) }
            launchMapMode.observe(activity) { onMonaAvailable(activity, it) }
            markerIds.observe(activity) { applyMarkers(activity, it) }
        }
    }

    private fun fitRouteInView(route: Route?) {
        if (route != null) {
            mapZoomController?.fitRoute(route)
        } else {
            followCurrentPosition()
        }
    }

    /**
     * Needs both a route and a known location to shape the next-maneuver view; either missing
     * falls back to following the position.
     */
    private fun centerRouteOnPosition(route: Route?) {
        val position = viewModel.currentLocation.value
        if (route != null && position != null) {
            mapZoomController?.updateManeuverShape(route, position)
        } else {
            followCurrentPosition()
        }
    }

    private fun headRouteOnPosition(route: Route?) {
        val position = viewModel.currentLocation.value
        if (route != null && position != null) {
            mapZoomController?.updateWaypointShape(route, position)
        } else {
            followCurrentPosition()
        }
    }

    private fun updatePreviewMode() {
        // While rerouting the preview is not redrawn, since the route being previewed is about to
        // change.
        if (navigationState != NAVIGATION_STATE_REROUTING) {
            when (previewMode) {
                ENTIRE_ROUTE -> fitRouteInView(previewRoutePosition)
                NEXT_WAYPOINT -> headRouteOnPosition(previewRoutePosition)
                NEXT_MANEUVER -> centerRouteOnPosition(previewRoutePosition)
                else -> return
            }
        }

    }

    private class RoutePreviewObserver(private val activity: LockScreenActivity)
        : (NavigationState) -> Unit {
        override fun invoke(state: NavigationState) {
            if (activity.previewMode != null) {
                activity.navigationState = state
                when (state) {
                    NAVIGATION_STATE_REROUTING -> activity.followCurrentPosition()
                    else -> activity.updatePreviewMode()
                }
            }
        }

    }

    private fun applyKeepScreenOn(keepScreenOn: Boolean) {
        val canUnlock = DeveloperSettings.isLockScreenClosable()
        // Example: with the lock enabled (false) and the developer setting off, the trigger is
        // false; drop-speed status or a closable developer setting makes it true.
        viewModel.unlockTrigger.value = keepScreenOn || canUnlock
    }

    private fun setPreviewMode(mode: LockScreenMapPreviewMode) {
        // Padding is set before the preview is drawn so the fit uses it; only ENTIRE_ROUTE gets
        // the wider entireRoutePadding, other modes get mapPadding.
        mapFragment?.let { fragment ->
            applyMapPadding(fragment, withFullZoom = mode == ENTIRE_ROUTE)
        }

        previewMode = mode
        updatePreviewMode()
        // NONE reaches the else branch of updatePreviewMode and draws nothing, so the camera is
        // sent back to following the position here.
        if (previewMode == null || previewMode == LockScreenMapPreviewMode.NONE) {
            followCurrentPosition()
        }
    }

    private fun setupMapFragment(mapFragment: MapFragment) {
        val lastPosition = AppSettings.getLastPosition()
        // A valid saved position is animated to at the fragment's current zoom; otherwise the
        // camera animates without a target position, using the same 2400 value in both cases.
        if (lastPosition != null && lastPosition.isValid()) {
            mapFragment.animateToPosition(lastPosition, 2400, mapFragment.zoomLevel, false)
        } else {
            mapFragment.animateCamera(2400, false)
        }
        applyMapPadding(mapFragment, false)
        updateCameraModeLabel(mapFragment.cameraMode)
        mapFragment.setTrafficVisible(false)
        mapFragment.isAutoZoom = true
        mapFragment.positioningMode = MapFragment.PositioningMode.REAL
        // Camera mode, scheme and traffic start from the view model's current values; later
        // changes arrive through the observers set up in observeViewModel.
        mapFragment.cameraMode = viewModel.cameraMode.value
        mapFragment.isMyLocationVisible = true
        mapFragment.mapScheme = viewModel.mapScheme.value ?: MapFragment.MapScheme.MAP_SCHEME_DEFAULT
        mapFragment.isShowCompass = true
        mapFragment.setScaleBarVisible(false)
        mapFragment.isShowTraffic = viewModel.showTraffic.value
        mapFragment.showReachableRange = electricVehicleUseCase.showReachableRangeOnMap.value
        // Observed with this activity as owner, so reachable range updates stop when the activity
        // is destroyed.
        electricVehicleUseCase.showReachableRangeOnMap.observe(this) {
            mapFragment.showReachableRange = it
        }
    }

    /**
     * Starts the Mona Activity.
     *
     * @param manually if started manually or just because MoNa became available
     */
    private fun startMona(manually: Boolean, reason: String) {
        LockScreenLogHolder.logger.fine("starting MonaLauncherActivity due to $reason")
        // The target intent is resolved from Koin under the name MonaLauncherActivity, with the
        // manually flag passed as its parameter.
        startActivity(
                KoinJavaComponent.get(Intent::class.java, "MonaLauncherActivity",
                        parameters = { parametersOf(manually) }))
        // Finishing removes the lock screen from the back stack once the other screen is started.
        finish()
    }

    private fun cycleCameraMode() {
        val mapFragment = mapFragment ?: return
        // Cycle through: 2D NorthUp: => 2D HeadingUp => 3D
        val newCameraMode = when (mapFragment.cameraMode!!) {
            MapFragment.CameraMode.FOLLOW_POSITION_2D_NORTH_UP -> CameraMode.FOLLOW_POSITION_2D_HEADING_UP
            MapFragment.CameraMode.FOLLOW_POSITION_3D -> CameraMode.FOLLOW_POSITION_2D_NORTH_UP
            else -> CameraMode.FOLLOW_POSITION_3D
        }
        // Apply the new camera mode to the map fragment and to the view model
        mapFragment.cameraMode = newCameraMode
        updateCameraModeLabel(newCameraMode)
        // The view model gets the new mode too, alongside the fragment and the label.
        viewModel.setCameraMode(newCameraMode)
    }

    @SuppressLint("SetTextI18n")
    private fun updateCameraModeLabel(newCameraMode: CameraMode) {
        // Camera modes not listed return early and leave the current label text in place.
        val label = when (newCameraMode) {
            MapFragment.CameraMode.MANUAL -> "2D Manual"
            MapFragment.CameraMode.FOLLOW_POSITION_3D -> "3D"
            MapFragment.CameraMode.FOLLOW_POSITION_2D_NORTH_UP -> "2D North"
            MapFragment.CameraMode.FOLLOW_POSITION_2D_HEADING_UP -> "2D"
            else -> return
        }
        binding.cameraMode.text = label
    }

    private fun applyMapPadding(fragment: MapFragment, withFullZoom: Boolean) {
        val padding = resources.getDimensionPixelSize(
                if (withFullZoom) DimenIds.entireRoutePadding else DimenIds.mapPadding)
        fragment.setPadding(padding, padding, padding, padding)
    }

    private fun zoomIn() {
        mapFragment?.zoomIn()
    }

    private fun zoomOut() {
        mapFragment?.zoomOut()
    }

    /**
     * These callbacks map the lock screen's buttons onto map actions: dismiss cycles the camera
     * mode, showNavigation zooms in, openMapProjection starts MoNa manually and showMonaPrompt
     * zooms out.
     */
    override fun dismiss() {
        cycleCameraMode()
    }

    override fun showNavigation() {
        zoomIn()
    }

    override fun openMapProjection() {
        startMona(true, "connect button click on LockScreen")
    }

    override fun showMonaPrompt() {
        zoomOut()
    }

    override fun onBackPressed() {
        // Back only closes the screen in drop-speed or disabled status; while the lock is enabled
        // the press is swallowed.
        if (LockScreenInfo.lockStatus == LockScreenInfo.LockStatus.LOCK_DROP_SPEED ||
                LockScreenInfo.lockStatus == LockScreenInfo.LockStatus.LOCK_DISABLE) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LockScreenLogHolder.logger.fine("onCreate")
        super.onCreate(savedInstanceState)
        // The title feature must be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        binding = DataBindingUtil.setContentView(this, LayoutIds.activityLockScreen)
        // Setting the lifecycle owner lets the layout's LiveData bindings update on their own.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        viewModel.bind(this, this)
        // Sets an initial unlock trigger; onResume then applies the real lock status through
        // handleLockStatusChanged.
        applyKeepScreenOn(false)
        initMapFragment()
        observeViewModel()
        registerEvents()
    }

    override fun onDestroy() {
        LockScreenLogHolder.logger.fine("onDestroy")
        super.onDestroy()
        // Unregistering stops bus events from reaching a destroyed activity, and clearing the
        // handler drops any pending orientation lock.
        EventBus.getInstance().unregister(this)
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        // Orientation listening is switched off while paused and back on in onResume, so it is
        // active only while this screen is in front.
        CradleFacade.setOrientationListening(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Re-reading the status on resume catches lock changes that arrived while the activity was
        // not in front.
        handleLockStatusChanged()
        CradleFacade.setOrientationListening(true)
    }

    private fun registerEvents() {
        eventTypes.add(EVENT_TYPE_LOCK_STATUS_CHANGED)
        eventTypes.add(EVENT_TYPE_SP_UPDATED)
        eventTypes.add(EVENT_TYPE_ICC_MAP_CONTROL)
        eventTypes.add(EVENT_TYPE_APP_MESSAGE)
        eventTypes.add(EVENT_TYPE_UNLOCK_SCREEN)
        EventBus.getInstance().register(this)
    }

    override fun onEvent(event: Event) {
        when (event.eventType) {
            EVENT_TYPE_LOCK_STATUS_CHANGED -> handleLockStatusChanged()
            // onEvent may be called off the main thread, so finish and the map control handling
            // are posted to the UI thread.
            EVENT_TYPE_UNLOCK_SCREEN -> runOnUiThread { finish() }
            EVENT_TYPE_ICC_MAP_CONTROL -> {
                val activity = this
                runOnUiThread { handleIccMessage(activity, event) }
            }
            EVENT_TYPE_APP_MESSAGE -> {
                // A matching app message after map engine initialization retries map fragment
                // creation that initMapFragment skipped earlier.
                if (AppMessage.isMessageId(event) && AppInfo.isMapEngineInitialized()) {
                    initMapFragment()
                }
            }
            else -> {}
        }
    }

    override fun getEventTypes(): List<EventType> {
        return eventTypes
    }

    private fun handleMapControl(action: IccMapControlMessage) {
        // Actions with no action value are ignored, and without a map fragment every action is
        // dropped, including preview changes.
        if (action.action == null) return
        if (mapFragment != null) {
            when (action.action) {
                IccMapAction.ZOOM_IN -> zoomIn()
                IccMapAction.ZOOM_OUT -> zoomOut()
                IccMapAction.MAP_PREVIEW_ROUTE -> setPreviewMode(LockScreenMapPreviewMode.ENTIRE_ROUTE)
                IccMapAction.MAP_PREVIEW_NEXT_MANEUVER -> setPreviewMode(LockScreenMapPreviewMode.NEXT_MANEUVER)
                IccMapAction.MAP_PREVIEW_NEXT_WAYPOINT -> setPreviewMode(LockScreenMapPreviewMode.NEXT_WAYPOINT)
                IccMapAction.MAP_PREVIEW_NONE -> setPreviewMode(LockScreenMapPreviewMode.NONE)
                else -> {}
            }
        }
    }

    private fun followCurrentPosition() {
        LockScreenLogHolder.logger.fine("followCurrentPosition")
        mapFragment?.let { mapFragment ->
            mapFragment.updateCamera(cameraMode = viewModel.cameraMode.value)
        }
    }

    private fun handleLockStatusChanged() {
        LockScreenLogHolder.logger.logFinest(null) {
            "handleLockStatusChanged, lockStatus = ${LockScreenInfo.lockStatus}"
        }
        // Drop-speed status keeps the screen on, enabled status turns that off, disabled status
        // closes the lock screen, and any other status changes neither.
        when (LockScreenInfo.lockStatus) {
            LockScreenInfo.LockStatus.LOCK_DROP_SPEED -> applyKeepScreenOn(true)
            LockScreenInfo.LockStatus.LOCK_ENABLE -> applyKeepScreenOn(false)
            LockScreenInfo.LockStatus.LOCK_DISABLE -> finish()
            else -> {}
        }
        // The orientation is applied in every case, which also restarts or cancels the delayed
        // sensor lock depending on the new status.
        applyScreenOrientation()
    }
}
