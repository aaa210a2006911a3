package com.torvatec.connride.engine.navigation;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.NonNullLiveData;
import androidx.lifecycle.NonNullLiveDataKt;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;

import com.torvatec.connride.data.GuidingRepository;
import com.torvatec.connride.data.LocationInfoRepository;
import com.torvatec.connride.data.RouteSettings;
import com.torvatec.connride.domain.bike.ActiveBikeUseCase;
import com.torvatec.connride.domain.navigation.RoutePlanningUseCase;
import com.torvatec.connride.domain.navigation.RoutePlanningUtils;
import com.torvatec.connride.domain.navigation.RoutePlanningUtilsKt;
import com.torvatec.connride.domain.navigation.RouteSettingsUseCase;
import com.torvatec.connride.engine.BaseEngine;
import com.torvatec.connride.engine.analytics.AnalyticsEngine;
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine;
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine.NavigationState;
import com.torvatec.connride.event.Event;
import com.torvatec.connride.event.EventType;
import com.torvatec.connride.event.events.AppMessage;
import com.torvatec.connride.event.events.IccInfo;
import com.torvatec.connride.event.events.LocationInfo;
import com.torvatec.connride.event.events.SettingUpdateMessage;
import com.torvatec.connride.event.events.analytics.AnalyticsContext;
import com.torvatec.connride.event.events.analytics.AnalyticsMessage;
import com.torvatec.connride.event.events.navigation.NavigationInfo;
import com.torvatec.connride.foundation.measure.TripDistance;
import com.torvatec.connride.livedata.MutableLiveDataKt;
import com.torvatec.connride.livedata.ThreadUtils;
import com.torvatec.connride.navigation.NavigationManager;
import com.torvatec.connride.navigation.component.RouteCalculationOptions;
import com.torvatec.connride.navigation.model.GeoPosition;
import com.torvatec.connride.persistence.room.entity.Bike;
import com.torvatec.connride.persistence.settings.AppSettings;
import com.torvatec.connride.persistence.settings.DeveloperSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import org.koin.java.standalone.KoinJavaComponent;

/**
 * Sets up route calculation via {@link NavigationCalculationHelper} and guiding via {@link NavigationGuidingHelper},
 * reacting to state changes of the {@link NavigationStateMachine}.
 * <p>
 * A new setup while a route is being calculated cancels the calculation and restarts it. A new setup while guiding stops
 * the guiding first; the setup is restarted once the state becomes inactive. After the destination has been reached the
 * navigation is cleared five seconds later.
 */
public final class NavigationEngine extends BaseEngine implements Observer {

    private static final Logger LOGGER = Logger.getLogger(NavigationEngine.class.getSimpleName());

    /**
     * Single shared instance, created lazily by getInstance.
     */
    @SuppressLint("StaticFieldLeak")
    private static NavigationEngine instance;

    @NonNull
    private final MutableLiveData<NavigationInfo> navigationInfoLiveData = new MutableLiveData<>();
    private NavigationStateMachine stateMachine = KoinJavaComponent.get(NavigationStateMachine.class);
    private NavigationCalculationHelper calculationHelper;
    private NavigationGuidingHelper guidingHelper;
    /** Speaks the navigation library's announcements; the guiding helper speaks the app's own maneuver texts. */
    private AnnouncementController announcementController;
    private boolean shouldStartGuiding;

    private final GuidingRepository guidingRepository = KoinJavaComponent.get(GuidingRepository.class);
    private final RouteSettingsUseCase routeSettingsUseCase = KoinJavaComponent.get(RouteSettingsUseCase.class);
    private final RoutePlanningUseCase routePlanningUseCase = KoinJavaComponent.get(RoutePlanningUseCase.class);

    private final androidx.lifecycle.Observer<RouteSettings> routeSettingsObserver = new androidx.lifecycle.Observer<RouteSettings>() {
        @Override
        public void onChanged(@Nullable RouteSettings changedSettings) {
            NavigationInfo navigationInfo = getNavigationInfo();
            RouteCalculationOptions routeOptions = navigationInfo != null ? navigationInfo.routeOptions : null;

            // Not guiding recalculates on any settings change. While guiding, a recalculation
            // happens only if avoidances, optimization, windingness or hilliness actually changed.
            if (!isGuiding() || routeOptions == null ||
                    !routeOptions.getRouteAvoidances().equals(changedSettings.getAvoidances()) ||
                    !routeOptions.getRouteOptimization().equals(changedSettings.getOptimization()) ||
                    !routeOptions.getWindingness().equals(changedSettings.getWindingness()) ||
                    !routeOptions.getHilliness().equals(changedSettings.getHilliness())) {

                // Only in the calculating, route-ready or guiding states, and never for pedestrian
                // routes.
                if ((isCalculatingRoute() || isRouteReady() || isGuiding()) &&
                        instance.getNavigationInfo() != null &&
                        instance.getNavigationInfo().routeOptions.getTransportMode() != RouteCalculationOptions.TransportMode.PEDESTRIAN) {
                    recalculateRoute(null);
                }
            }
        }
    };

    private final NavigationManager.NavigationStateListener navigationStateListener = new NavigationManager.NavigationStateListener() {

        @Override
        public void onLanguageChanged(@NonNull Locale language) {
            // No action
        }

        @Override
        public void onNavigationResumed() {
            routePlanningUseCase.resumeRoute();
        }

        @Override
        public void onNavigationPaused() {
            // No action
        }

    };

    private NavigationEngine() {
        // Temporary route options are kept while a pending navigation info exists, meaning the
        // stored value is non-null.
        routeSettingsUseCase.addReasonForTemporaryRouteOptions(NonNullLiveDataKt.mapToNonNull(navigationInfoLiveData, navigationInfo -> navigationInfo != null));
    }

    @NonNull
    public static NavigationEngine getInstance() {
        if (instance == null) {
            instance = new NavigationEngine();
        }
        return instance;
    }

    private boolean isRouteReady() {
        return (getNavigationState() == NavigationState.NAVIGATION_STATE_ROUTE_READY);
    }

    private void registerSettingsObserver() {
        routeSettingsUseCase.getTemporaryOrDefaultRouteSettingsLiveData().observeForever(routeSettingsObserver);
    }

    private void unregisterSettingsObserver() {
        routeSettingsUseCase.getTemporaryOrDefaultRouteSettingsLiveData().removeObserver(routeSettingsObserver);
    }

    /**
     * Reuses the pending info stored by setupNavigation and the shouldStartGuiding flag from that
     * call.
     */
    private void restartNavigation() {
        boolean hasNewNavigationInfo = (navigationInfoLiveData.getValue() != null);
        if (hasNewNavigationInfo) {
            LOGGER.fine("restart navigation");
            setupNavigation(navigationInfoLiveData.getValue(), shouldStartGuiding);
        }
    }


    /**
     * Clearing the pending info ends the setup. It also ends the reason for temporary route
     * options.
     */
    private void onSetupNavigationFinished() {
        LOGGER.fine("setupNavigation finished");
        MutableLiveDataKt.setValueSafely(navigationInfoLiveData, null, false);
    }

    /**
     * With resetNavigationInfo false, the pending info survives so that restartNavigation can use
     * it. Without a current navigation info, nothing else happens.
     */
    private void cancelSetup(boolean resetNavigationInfo) {

        if (resetNavigationInfo) {
            MutableLiveDataKt.setValueSafely(navigationInfoLiveData, null, false);
        }

        if (getNavigationInfo() == null) {
            return;
        }

        // The calculation is cancelled before the state is set to INACTIVE, so its late callbacks
        // are ignored by the helper.
        calculationHelper.cancelRouteCalculation(getNavigationInfo());

        clearNavigation();

        LOGGER.fine("Cancelled navigation setup");
    }


    //*************************
    // Public function
    //*************************

    /**
     * Returns the current NavigationInfo, including the route, if it was saved previously. Returns null if NavigationInfo is not present.
     *
     * @return the current NavigationInfo, including the route, if it was saved previously. Returns null if NavigationInfo is not present.
     */
    @Nullable
    public NavigationInfo getNavigationInfo() {
        return stateMachine.getCurrentNavigationInfo();
    }

    /**
     * Sets an observer which will be called after the guidance has been stopped. Note: The observer will be removed after it has been called.
     *
     * @param owner    lifecycle owner for the LiveData
     * @param observer callback
     */
    public void runAfterGuidanceStopped(@NonNull LifecycleOwner owner, @NonNull final Runnable observer) {
        // If guiding is active, the observer is registered first and guiding is stopped
        // afterwards. It runs on the first false value and removes itself. If guiding is not
        // active, it runs immediately.
        final NonNullLiveData<Boolean> guidingActiveLiveData = guidingRepository.isGuidingActiveLiveData();
        boolean isGuidingActive = guidingActiveLiveData.getValue();
        if (isGuidingActive) {
            guidingActiveLiveData.observe(owner, new androidx.lifecycle.Observer<Boolean>() {
                @Override
                public void onChanged(@NonNull Boolean active) {
                    if (!active) {
                        guidingActiveLiveData.removeObserver(this);
                        observer.run();
                    }
                }
            });
            NavigationEngine.getInstance().stopNavigation();
        } else {
            observer.run();
        }
    }

    /**
     * Is the route calculation currently in progress.
     *
     * @return true if the route calculation is currently in progress, otherwise false.
     */
    public boolean isCalculatingRoute() {
        return getNavigationState() == NavigationState.NAVIGATION_STATE_BEING_CALCULATED;
    }

    /**
     * Is navigation guiding currently in progress.
     *
     * @return true if the navigation guiding is currently in progress, otherwise false.
     */
    public boolean isGuiding() {
        NavigationState state = getNavigationState();
        return (state == NavigationState.NAVIGATION_STATE_REROUTING)
                || (state == NavigationState.NAVIGATION_STATE_ACTIVE)
                || (state == NavigationState.NAVIGATION_STATE_REACH_DESTINATION);
    }

    /**
     * Does a pending NavigationInfo exist currently.
     *
     * @return true if a pending NavigationInfo exists currently, otherwise false.
     */
    public boolean hasNavigationInfo() {
        return navigationInfoLiveData.getValue() != null;
    }

    /**
     * Will navigation guiding be started now, after the route calculation has been finished?
     *
     * @return true if navigation guiding should be started now, otherwise false.
     */
    public boolean shouldStartGuidingNow() {
        return shouldStartGuiding;
    }

    //*************************
    // Public function: routing
    //*************************

    /**
     * Recalculates the route for the current NavigationInfo:
     *
     * <ul>
     *   <li>If the route is ready: Reuses the current NavigationInfo, with the given options if they are not null.</li>
     *   <li>Otherwise: Constructs a new NavigationInfo from the current position ({@link LocationInfo#getPosition()}), the remaining
     *   waypoints (only while guiding) and the destination.</li>
     * </ul>
     * The current route settings and the previous track are applied before {@link #setupNavigation(NavigationInfo, boolean)} is called.
     *
     * @param options route options, or null
     */
    void recalculateRoute(RouteCalculationOptions options) {
        NavigationInfo navigationInfo = getNavigationInfo();
        if (navigationInfo != null) {
            LOGGER.fine("recalculate route");
            NavigationInfo newInfo;
            // A ready route reuses and mutates the current info object. Otherwise a new info is
            // built from the current position. Remaining waypoints are added only while guiding,
            // and the destination always comes last.
            if (isRouteReady()) {
                newInfo = stateMachine.getCurrentNavigationInfo();
                if (options != null) {
                    newInfo.routeOptions = options;
                }
            } else {
                List<GeoPosition> waypoints = new ArrayList<>();
                waypoints.add(LocationInfo.getCurrentPosition());
                if (isGuiding()) {
                    if (options != null) {
                        waypoints.addAll(options.getWaypoints());
                    } else {
                        waypoints.addAll(RoutePlanningUtils.getRemainingWaypoints());
                    }
                }
                waypoints.add(navigationInfo.destination);
                newInfo = new NavigationInfo(waypoints, navigationInfo.destinationPlace);
            }

            RouteSettings settings = routeSettingsUseCase.getTemporaryOrDefaultRouteSettingsLiveData().getValue();
            RouteCalculationOptions.RouteCalculationOptionsBuilder builder =
                    new RouteCalculationOptions.RouteCalculationOptionsBuilder(RoutePlanningUtilsKt.applyRouteSettings(settings, newInfo.routeOptions));
            // The track of the previous options is kept even when new options are passed in.
            builder.setTrack(navigationInfo.routeOptions != null ? navigationInfo.routeOptions.getTrack() : null);
            newInfo.routeOptions = builder.build();

            LOGGER.info("Recalculate route: " + newInfo.routeOptions);

            // Guiding continues after recalculation if it was already running or was about to
            // start.
            setupNavigation(newInfo, isGuiding() || shouldStartGuiding);
        }
    }

    public void resetGuidance() {
        guidingHelper.resumeSavedRoute();
    }

    /**
     * Gets the current state of the navigation state machine.
     *
     * @return The current state of the navigation state machine
     */
    @NonNull
    public NavigationState getNavigationState() {
        return stateMachine.getCurrentState();
    }

    /**
     * Setup the navigation to the given navigation info.
     * <p>
     * The route calculation will be started, which might be stopped before reaching the start of the guiding.
     *
     * @param navigationInfo  navigation info with destination
     * @param startNavigation whether guiding is started once the route is ready
     */
    public void setupNavigation(@NonNull NavigationInfo navigationInfo, boolean startNavigation) {
        LOGGER.info("setupNavigation: shouldStartGuiding = " + startNavigation);
        // Stored before branching, because restartNavigation and the ROUTE_READY handling both
        // read this flag later.
        shouldStartGuiding = startNavigation;

        // While calculating, the new info is stored as pending, the running calculation is
        // cancelled without dropping it, and setup restarts at once.
        if (this.isCalculatingRoute()) {
            LOGGER.fine("Route calculation ongoing, cancel");
            MutableLiveDataKt.setValueSafely(navigationInfoLiveData, navigationInfo, false);
            cancelSetup(false);
            restartNavigation();
        } else if (this.isGuiding()) {
            LOGGER.fine("Guiding ongoing, stop");
            MutableLiveDataKt.setValueSafely(navigationInfoLiveData, navigationInfo, false);
            if (startNavigation) {
                AnalyticsContext.INSTANCE.setNavigationActive(true);
            }
            stopNavigation();
        } else {
            LOGGER.info("Start route calculation");
            AnalyticsMessage.trackRouteCalculationStarted();
            calculationHelper.setupNavigation(navigationInfo);
        }
    }

    public void recalculateWithSavedOptions() {
        RouteCalculationOptions routeOptions = RoutePlanningUtils.removeNextWaypoint();
        // If there are no saved options, the call does nothing.
        if (routeOptions != null) {
            recalculateRoute(routeOptions);
        }
    }

    //*************************
    // Public function: guiding
    //*************************

    /**
     * Starts navigation with the current NavigationInfo. If no NavigationInfo is set, then it returns without guiding being started.
     *
     * @param simulation true, use simulation-based guidance. false, use real world guidance.
     */
    public void startNavigation(boolean simulation) {

        if (getNavigationInfo() == null) {
            return;
        }

        LOGGER.fine("Navigation start");

        getNavigationInfo().simulation = simulation;

        // The odometer is read on a separate thread. It stays null when there is no active bike or
        // no connection.
        new Thread() {
            @Override
            public void run() {
                Bike activeBike = KoinJavaComponent.get(ActiveBikeUseCase.class).getActiveBike();
                TripDistance totalOdometerForAnalytics = activeBike != null &&
                        IccInfo.isConnected() ? activeBike.getMileage() : null;
                AnalyticsContext.INSTANCE.setDataRecorder(totalOdometerForAnalytics);
            }
        }.start();

        KoinJavaComponent.get(AnalyticsEngine.class).onNavigationEvent(getNavigationInfo());

        guidingHelper.startGuiding(getNavigationInfo());
    }

    public void activateNavigation(boolean startGuiding, NavigationInfo navigationInfo) {
        stateMachine.setCurrentNavigationInfo(navigationInfo);
        startNavigation(startGuiding);
    }

    /**
     * Stops the guiding for the current NavigationInfo. Does nothing if no NavigationInfo is set.
     */
    public void stopNavigation() {
        if (getNavigationInfo() == null) {
            return;
        }
        LOGGER.fine("Navigation stop");

        KoinJavaComponent.get(AnalyticsEngine.class).reset();

        guidingHelper.stopGuiding();
    }

    /**
     * Marks the navigation as paused (or not), as onPause2 does: onResume then continues it and
     * reports the continuation.
     */
    public void setPendingResume(boolean pending) {
        AnalyticsContext.INSTANCE.setNavigationPaused(pending);
    }

    /**
     * Called when the app enters a mirror mode. The engine keeps nothing that such a mode changes:
     * no AppMode is one (AppMode.isMirrorMode).
     */
    public void onMirrorModeEnabled() {
        LOGGER.fine("Mirror mode enabled");
    }

    //*************************
    // BaseEngine
    //*************************

    @Override
    public void initialize(Context context) {
        super.initialize(context);
        stateMachine.addObserver(this);
        calculationHelper = new NavigationCalculationHelper(stateMachine);
        guidingHelper = new NavigationGuidingHelper(stateMachine);
        announcementController = new AnnouncementController(KoinJavaComponent.get(LocationInfoRepository.class));

        NavigationManager.getInstance().addNavigationStateListener(navigationStateListener);
    }

    @Override
    public void onStart2() {
        super.onStart2();
        guidingHelper.registerListeners();

        subscribedEvents.add(EventType.EVENT_TYPE_NAVIGATION_REPLAY_AUDIO);
        subscribedEvents.add(EventType.EVENT_TYPE_SP_UPDATED);
    }

    @Override
    public void onPause2() {
        // Pausing cancels navigation and marks it as paused. onResume uses that mark to report a
        // continuation and to move INACTIVE back to ACTIVE.
        if (NavigationInfo.hasCurrent()) {
            AnalyticsContext.INSTANCE.setNavigationPaused(true);
            cancelNavigation();
        }
        super.onPause2();

        // Unregistration is posted through ThreadUtils, matching the registration in onResume.
        ThreadUtils.INSTANCE.postToMainThread(() -> unregisterSettingsObserver());
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsContext analyticsContext = AnalyticsContext.INSTANCE;
        if (analyticsContext.getNavigationPaused()) {
            analyticsContext.setNavigationPaused(false);
            AnalyticsMessage.trackNavigationContinued();
            if (NavigationInfo.hasCurrent()) {
                // Only INACTIVE is moved back to ACTIVE. Any other state is left as it is.
                if (stateMachine.getCurrentState() == NavigationState.NAVIGATION_STATE_INACTIVE) {
                    stateMachine.setState(NavigationState.NAVIGATION_STATE_ACTIVE);
                }
            }
        }

        ThreadUtils.INSTANCE.postToMainThread(() -> registerSettingsObserver());
    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);

        switch (event.getType()) {
            case EVENT_TYPE_NAVIGATION_REPLAY_AUDIO:
                guidingHelper.repeatInstruction();
                break;
            case EVENT_TYPE_SP_UPDATED:
                if (SettingUpdateMessage.isSettingUpdate(event)) {
                    guidingHelper.setSpokenInstructions(AppSettings.INSTANCE.isAudioGuidanceEnabled());
                    guidingHelper.setAudioGuidanceAmount(AppSettings.getAudioGuidanceAmount());
                }
                break;
            case EVENT_TYPE_APP_MESSAGE:
                // Location access allowed after the start: the navigation's location source starts now.
                if (AppMessage.isPermissionChanged(event) && NavigationManager.isInitialized()
                        && NavigationManager.getInstance().getLocationNavigation() != null) {
                    NavigationManager.getInstance().getLocationNavigation().refreshLocationProvider();
                }
                break;
            default:
                break;
        }
    }

    public void addStateObserver(Observer observer) {
        stateMachine.addObserver(observer);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof NavigationState) {
            NavigationState previousState = (NavigationState) arg;
            NavigationState newState = getNavigationState();
            LOGGER.fine("State update event. previousState = " + previousState.name() + ", newState = " + newState.name());
            switch (newState) {
                case NAVIGATION_STATE_ACTIVE:
                    onSetupNavigationFinished();
                    break;
                case NAVIGATION_STATE_INACTIVE:
                    // Restarts only after guiding was stopped, and only with a pending info. This
                    // is the second half of setupNavigation while guiding.
                    if (previousState == NavigationState.NAVIGATION_STATE_ACTIVE
                            || previousState == NavigationState.NAVIGATION_STATE_REROUTING
                            || previousState == NavigationState.NAVIGATION_STATE_REACH_DESTINATION) {
                        if (hasNavigationInfo()) {
                            AnalyticsContext.INSTANCE.setNavigationActive(true);
                            restartNavigation();
                        }
                    }
                    break;
                case NAVIGATION_STATE_REACH_DESTINATION:
                    // A new Timer is created for each arrival. After 5000 ms it sets INACTIVE on
                    // the timer's own thread, if the state is still the arrived state.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (getNavigationState() == NavigationState.NAVIGATION_STATE_REACH_DESTINATION) {
                                clearNavigation();
                            }
                        }
                    }, 5000L);
                    break;
                case NAVIGATION_STATE_ROUTE_READY:
                    if (shouldStartGuiding) {
                        LOGGER.fine("Route ready, start guiding");
                        // Simulation is used only when the developer navigation mode is off.
                        startNavigation(!DeveloperSettings.isNavigationMode());
                    } else {
                        LOGGER.fine("Route ready, but don't start guiding");
                        onSetupNavigationFinished();
                    }
                    break;
                case NAVIGATION_STATE_NO_ROUTE:
                    onSetupNavigationFinished();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Cancels a currently ongoing route calculation and resets the pending NavigationInfo, or stops an active guiding
     * with {@link NavigationEngine#stopNavigation()}.
     */
    public void cancelNavigation() {
        // Both checks are independent and use the state at the time of each check.
        if (isCalculatingRoute()) {
            cancelSetup(true);
        }
        if (isGuiding()) {
            stopNavigation();
        }
    }

    /**
     * Cancels an ongoing route calculation and resets the pending NavigationInfo.
     */
    public void abortCalculation() {
        cancelSetup(true);
    }


    public void clearIfReady() {
        if (getNavigationState() == NavigationState.NAVIGATION_STATE_ROUTE_READY) {
            clearNavigation();
        }
    }

    /**
     * Sets the navigation state to inactive.
     */
    public void clearNavigation() {
        LOGGER.fine("Clear navigation");
        stateMachine.setState(NavigationState.NAVIGATION_STATE_INACTIVE);
    }
}
