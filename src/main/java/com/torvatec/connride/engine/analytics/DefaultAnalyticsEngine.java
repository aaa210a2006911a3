/*
 * Forwards analytics messages from the event bus to an ActivityLifecycleListener tracker, and
 * reports navigation starts, pauses and ends as further analytics messages. On each analytics
 * message, when analytics are enabled, a new background thread first rebuilds a JSON object of
 * super properties (read from the active bike, settings, device status, permissions and feature
 * flags) and hands it to the tracker, then records or tracks the message. Navigation reporting
 * depends on flags and counters in the shared AnalyticsContext singleton, which this class both
 * reads and clears. The tracker is used without a null check, so setTracker must be called before
 * any message, pause, flush or activity callback reaches it.
 */
package com.torvatec.connride.engine.analytics;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

import com.torvatec.connride.WelviTixApplication;
import com.torvatec.connride.data.settings.SettingsRepository;
import com.torvatec.connride.engine.BaseEngine;
import com.torvatec.connride.event.Event;
import com.torvatec.connride.event.EventType;
import com.torvatec.connride.event.events.AppInfo;
import com.torvatec.connride.event.events.IccInfo;
import com.torvatec.connride.event.events.analytics.AnalyticsContext;
import com.torvatec.connride.event.events.analytics.AnalyticsHelper;
import com.torvatec.connride.event.events.analytics.AnalyticsMessage;
import com.torvatec.connride.event.events.navigation.NavigationInfo;
import com.torvatec.connride.feature.FeatureId;
import com.torvatec.connride.feature.Features;
import com.torvatec.connride.feature.dirc.LoginStatusUseCase;
import com.torvatec.connride.feature.notificationcommon.UnreadMessagesUseCase;
import com.torvatec.connride.foundation.measure.TripDistance;
import com.torvatec.connride.persistence.room.WelviTixDatabaseController;
import com.torvatec.connride.persistence.room.dao.BikeDao;
import com.torvatec.connride.persistence.room.dao.RecordedTrackDao;
import com.torvatec.connride.persistence.room.entity.Bike;
import com.torvatec.connride.persistence.settings.AppSettings;
import com.torvatec.connride.persistence.settings.DefaultRouteSettings;
import com.torvatec.connride.persistence.settings.IMapSettings;
import com.torvatec.connride.persistence.settings.UnitSettings2;
import com.torvatec.connride.persistence.settings.SettingsDefaults.BreakTimeSettings;
import com.torvatec.connride.persistence.settings.SettingsDefaults.DistanceSettings;
import com.torvatec.connride.persistence.settings.SettingsDefaults.ExpiryMinutesSettings;
import com.torvatec.connride.persistence.settings.SettingsDefaults.RecordingSettings;
import com.torvatec.connride.units.DistanceUnit;
import com.torvatec.connride.units.GasUnit;
import com.torvatec.connride.units.TemperatureUnit;
import com.torvatec.connride.utils.Base64Utils;
import com.torvatec.connride.utils.DeviceStatus;
import com.torvatec.connride.utils.PermissionsUtil;
import com.torvatec.connride.utils.extensions.database.BikeExtensionsKt;

import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom analytics settings
 */
public final class DefaultAnalyticsEngine extends BaseEngine implements AnalyticsEngine {
    /**
     * A single java.util.logging logger is shared by all instances; message names and properties
     * are logged at info level.
     */
    private final static Logger log = Logger.getLogger("AnalyticsEngine");
    private final Context context;
    private final DefaultRouteSettings routeSettings;
    private final BikeDao bikeDao;
    private final RecordedTrackDao tripDao;
    private final IMapSettings mapSettings;
    private final LoginStatusUseCase loginStatusUseCase;
    private final SettingsRepository serviceAreaSettings;
    private final UnreadMessagesUseCase notificationUseCase;
    /**
     * Monitor handed to callers through getState; processMessage calls notify on it after tracking
     * the two events that need it, so a thread waiting on it resumes only after the tracker has
     * received them.
     */
    private final Object lock = new Object();
    /**
     * Volatile because setTracker runs on the caller's thread, while processMessage and
     * buildSuperProperties read the field on threads started by runInBackground.
     */
    private volatile ActivityLifecycleListener tracker;

    /**
     * All fields are assigned before initialize runs, because initialize registers the engine on
     * the event bus and can reach the overridden onEvent and onStart2. Since the base state starts
     * paused, initialize can only resume and never calls onPause2, the override that needs the
     * tracker.
     */
    public DefaultAnalyticsEngine(final Context context,
                            final DefaultRouteSettings routeSettings,
                            final WelviTixDatabaseController databaseController,
                            final IMapSettings mapSettings,
                            final LoginStatusUseCase loginStatusUseCase,
                            final SettingsRepository serviceAreaSettings,
                            final UnreadMessagesUseCase notificationUseCase) {
        this.routeSettings = routeSettings;
        // Both DAOs come from the same database instance and are only used on background threads
        // or in reset.
        this.bikeDao = databaseController.getDatabase().bikeDao();
        this.tripDao = databaseController.getDatabase().recordedTrackDao();
        this.context = context;
        this.mapSettings = mapSettings;
        this.loginStatusUseCase = loginStatusUseCase;
        this.serviceAreaSettings = serviceAreaSettings;
        this.notificationUseCase = notificationUseCase;

        // Initialize the engine
        initialize(context);
    }

    /**
     * Tracks an analytics message.
     * The message can be a time or track event.
     *
     * @param message the message to track
     */
    private void trackMessage(final AnalyticsMessage message) {

        // If analytics are disabled ignore
        if (!AppSettings.INSTANCE.isAnalyticsEnabled()) {
            // With analytics disabled the message is dropped entirely, and the super properties
            // are not rebuilt either.
            return;
        }

        // Every message gets its own thread, so two messages posted close together are processed
        // independently and may reach the tracker in either order.
        runInBackground(() -> processMessage(message));
    }

    /**
     * Processes an analytics message.
     *
     * @param message the message to process
     */
    private void processMessage(final AnalyticsMessage message) {
        // Message types other than the two analytics event types fall through to default and are
        // ignored.
        switch (message.eventType) {
            case ANALYTICS_TIME_EVENT:
                log.info("timeEvent, name: " + message.name);
                // A time event passes only its name; any properties on the message are not sent.
                tracker.recordEvent(message.name);
                break;

            case ANALYTICS_TRACK_EVENT:
                log.info("trackEvent, name: " + message.name + ", properties: " + message.properties);
                tracker.trackEvent(message.name, message.properties);

                // Only these two event names trigger the notify; notify wakes a single thread
                // waiting on lock, not every waiting thread.
                if ("Feature.AnalyticsStateChanged".equals(message.name)
                        || "Feature.AppDataWiped".equals(message.name)) {
                    synchronized (lock) {
                        // Wake up a thread waiting on the lock
                        lock.notify();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the super properties sent with every tracked event.
     * The specified properties are
     * Bike properties:
     * Bike.BikeID
     * Bike.ColorCode
     * Bike.NameSelected
     * Bike.TypeSelected
     * Bike.CustomNameSelected
     * Bike.TotalKilometers
     * Bike.CurrentFuelLevel
     * Bike.TotalDistanceConnected
     * Bike.TotalDurationConnected
     * Bike.IsConnected
     * Bike.Count
     * Settings App insights properties:
     * Settings.LengthUnit
     * Settings.VolumeUnit
     * Settings.TemperatureUnit
     * Settings.UIStyle
     * Settings.VoiceGuidingLanguage
     * Settings.LockScreenOrientation
     * Settings.NavigationCommands
     * Settings.SpeedWarning
     * Settings.RoutingType
     * Settings.Avoidances
     * Settings.Language
     * Settings.PreferredLanguage
     * Device App insights properties:
     * Device.ThermalState
     * Device.BatteryHealth
     * Device.BatteryState
     * Device.BatteryLevel
     * SettingsActivity App insights properties:
     * SettingsActivity.TripRecording
     * SettingsActivity.SpeedRecording
     * SettingsActivity.MinDistance
     * SettingsActivity.MinTime
     * SettingsActivity.MaxBreakTime
     * SettingsActivity.AutoEmbedPictures
     * System App insights properties:
     * System.OverlayPermission
     * System.ContactsPermission
     * System.LocationAccuracy
     * System.LocationPermission
     * System.PhotosPermission
     * Trip App insights properties:
     * Trip.Count
     * ServiceArea App insights properties:
     * ServiceArea.InstructionsForAccessories.DontShowAgain
     * ServiceArea.InstallationInstructions.DontShowAgain
     * ServiceArea.OwnersHandbook.DontShowAgain
     * ServiceArea.ServiceAppointment.DontShowAgain
     * Profile App insights properties:
     * Profile.IsLoggedIn
     * Profile.HomeMarket
     * Notifications App insights properties:
     * Notifications.UnReadNotifications
     */
    private void buildSuperProperties() {
        // A fresh object is built on each call, so a key that is skipped this time does not keep
        // an older value.
        final JSONObject props = new JSONObject();

        // Any JSONException aborts the remaining puts, but the keys already added are still passed
        // to the tracker after the catch.
        try {
            // When no bike is active, each bike-specific key gets the string NotAvailable, while
            // Bike.IsConnected and Bike.Count are still filled.
            final Bike bike = bikeDao.getActiveBike();

            // Bike insights
            props.put("Bike.BikeID",
                    (bike != null && bike.getIdentifier().length >= 10) ?
                            Base64Utils.encode(bike.getIdentifier()).substring(0, 10) :
                            "NotAvailable");
            // Both null and empty colors are reported as NotAvailable.
            props.put("Bike.ColorCode",
                    (bike != null && bike.getColor() != null && !bike.getColor().isEmpty()) ?
                            bike.getColor() :
                            "NotAvailable");
            props.put("Bike.NameSelected",
                    bike != null ? BikeExtensionsKt.getDescription(bike) : "NotAvailable");
            props.put("Bike.TypeSelected",
                    bike != null ? Integer.valueOf(bike.getVehicleType()) : "NotAvailable");
            props.put("Bike.CustomNameSelected",
                    (bike != null && BikeExtensionsKt.hasCustomName(bike)) ?
                            bike.getName() :
                            "NotAvailable");
            // Mileage may be null and is checked, while the connected distance is converted
            // without a null check once a bike exists.
            props.put("Bike.TotalKilometers",
                    (bike != null && bike.getMileage() != null) ? Double.valueOf(bike.getMileage().kilometers()) :
                            "NotAvailable");
            props.put("Bike.CurrentFuelLevel",
                    bike != null ? bike.getFuelLevel() : "NotAvailable");
            props.put("Bike.TotalDistanceConnected",
                    bike != null ? Double.valueOf(bike.getConnectedDistance().kilometers()) :
                            "NotAvailable");
            props.put("Bike.TotalDurationConnected",
                    bike != null ? Long.valueOf(bike.getTotalConnectedDuration()) :
                            "NotAvailable");
            // Connection state comes from IccInfo, not from the stored bike record, so it reflects
            // the live link.
            props.put("Bike.IsConnected", IccInfo.isConnected());
            // The count covers all stored bikes, not only the active one.
            props.put("Bike.Count", bikeDao.getBikeCount());

            // Settings App Settings
            props.put("Settings.LengthUnit",
                    UnitSettings2.getDistanceUnit().equals(DistanceUnit.KM) ? "Kilometers" : "Miles");
            // Any unit that is not LITER is reported as Gallons, just as any distance unit other
            // than KM is reported as Miles.
            props.put("Settings.VolumeUnit",
                    UnitSettings2.getGasUnit().equals(GasUnit.LITER) ? "Liters" : "Gallons");
            props.put("Settings.TemperatureUnit",
                    UnitSettings2.getTemperatureUnit().equals(TemperatureUnit.CELSIUS) ? "DegreesCelsius" : "DegreesFahrenheit");

            // App Device Insights
            props.put("Device.ThermalState", DeviceStatus.getThermalState());

            final AnalyticsContext analyticsContext = AnalyticsContext.INSTANCE;
            props.put("Settings.UIStyle", analyticsContext.getVehicleModel());
            // An orientation value not matched by these cases leaves
            // Settings.LockScreenOrientation out of the object.
            switch (mapSettings.getLockScreenOrientationSetting()) {
                case LOCK_SCREEN_ORIENTATION_AUTO:
                    props.put("Settings.LockScreenOrientation", "OrientationAuto");
                    break;
                case LOCK_SCREEN_ORIENTATION_LANDSCAPE:
                    props.put("Settings.LockScreenOrientation", "OrientationLandscape");
                    break;
                case LOCK_SCREEN_ORIENTATION_PORTRAIT:
                    props.put("Settings.LockScreenOrientation", "OrientationPortrait");
                    break;
                default:
                    break;
            }
            props.put("Settings.NavigationCommands", AppSettings.INSTANCE.isAudioGuidanceEnabled());
            // Always the fixed string NotAvailable, whatever the settings hold.
            props.put("Settings.SpeedWarning", "NotAvailable");
            // As with the orientation, an unmatched optimization value omits Settings.RoutingType
            // instead of writing a placeholder.
            switch (routeSettings.getRouteOptimization()) {
                case ROUTE_OPTIMIZATION_FASTEST:
                    props.put("Settings.RoutingType", "Fastest");
                    break;
                case ROUTE_OPTIMIZATION_SHORTEST:
                    props.put("Settings.RoutingType", "Shortest");
                    break;
                case ROUTE_OPTIMIZATION_CURVY:
                    props.put("Settings.RoutingType", "Winding");
                    break;
                case ROUTE_OPTIMIZATION_ECO:
                    props.put("Settings.RoutingType", "Economic");
                    break;
                default:
                    break;
            }
            // Avoidances are sent as a JSON array of names, so an empty list yields an empty
            // array, not a missing key.
            props.put("Settings.Avoidances", new JSONArray(AnalyticsHelper.getAvoidanceNames(routeSettings)));
            // Settings.Language comes from the app context, while Settings.PreferredLanguage comes
            // from the system locale, so the two can differ.
            String languageTag = AnalyticsHelper.getLanguageTag(appContext);
            props.put("Settings.Language", languageTag);
            props.put("Settings.PreferredLanguage", AnalyticsHelper.getSystemLocaleTag());
            props.put("Settings.VoiceGuidingLanguage", analyticsContext.getVehicleBrand());

            // SettingsActivity Settings
            props.put("SettingsActivity.TripRecording", RecordingSettings.isTripRecordingEnabled());
            props.put("SettingsActivity.SpeedRecording", RecordingSettings.isSpeedRecordingEnabled());
            // The minimum trip distance is sent in kilometers.
            props.put("SettingsActivity.MinDistance", DistanceSettings.getTripDistance().kilometers());
            props.put("SettingsActivity.MinTime", ExpiryMinutesSettings.getValue());
            props.put("SettingsActivity.MaxBreakTime", BreakTimeSettings.getValue());
            props.put("SettingsActivity.AutoEmbedPictures", RecordingSettings.isAutoEmbedPicturesEnabled());

            // System data insights
            props.put("System.OverlayPermission", Settings.canDrawOverlays(WelviTixApplication.requireInstance()));
            // This boolean value is replaced further down by the string All or None, because
            // JSONObject.put overwrites an existing key.
            props.put("System.ContactsPermission", PermissionsUtil.INSTANCE.isPermissionGranted(PermissionsUtil.Permission.CONTACTS));

            // Any health value not listed here, including the platform's UNKNOWN constant, is
            // reported as Unknown.
            switch (DeviceStatus.getBatteryHealth()) {
                case BatteryManager.BATTERY_HEALTH_COLD:
                    props.put("Device.BatteryHealth", "Cold");
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    props.put("Device.BatteryHealth", "Dead");
                    break;
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    props.put("Device.BatteryHealth", "Good");
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    props.put("Device.BatteryHealth", "Overheat");
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    props.put("Device.BatteryHealth", "OverVoltage");
                    break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    props.put("Device.BatteryHealth", "UnspecifiedFailure");
                    break;
                default:
                    props.put("Device.BatteryHealth", "Unknown");
                    break;
            }

            // Checked in order: a negative reading gives Unknown, exactly 100 gives Full even
            // while charging, and only then does the charging flag decide. For example, 100 while
            // plugged in gives Full, and 80 while plugged in gives Charging.
            final int batteryPercentage = DeviceStatus.getBatteryPercentage();
            if (batteryPercentage < 0) {
                props.put("Device.BatteryState", "Unknown");
            } else if (batteryPercentage == 100) {
                props.put("Device.BatteryState", "Full");
            } else if (DeviceStatus.isCharging()) {
                props.put("Device.BatteryState", "Charging");
            } else {
                props.put("Device.BatteryState", "Unplugged");
            }

            // A negative reading is passed through unchanged as an int, while a valid percentage
            // is scaled to a fraction, for example 85 gives 0.85.
            if (batteryPercentage < 0) {
                props.put("Device.BatteryLevel", batteryPercentage);
            } else {
                props.put("Device.BatteryLevel", (float) batteryPercentage / 100f);
            }

            // Trip data insights
            props.put("Trip.Count", tripDao.countTracks());

            // Permissions and service area settings
            props.put("System.PhotosPermission", AppInfo.hasReadExternalStorage());
            // With fine location granted, System.LocationAccuracy is Accurate, but
            // System.LocationPermission is only set on Android Q and later, where background
            // location decides between Always and WhileUsing. With neither fine nor coarse
            // location granted, no accuracy key is written.
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                props.put("System.LocationAccuracy", "Accurate");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (context.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        props.put("System.LocationPermission", "Always");
                    } else {
                        props.put("System.LocationPermission", "WhileUsing");
                    }
                }
            } else if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                props.put("System.LocationPermission", "WhileUsing");
                props.put("System.LocationAccuracy", "Inaccurate");
            } else {
                props.put("System.LocationPermission", "Never");
            }

            // Overwrites the System.ContactsPermission boolean written earlier, so the sent value
            // is always All or None.
            if (AppInfo.hasContacts()) {
                props.put("System.ContactsPermission", "All");
            } else {
                props.put("System.ContactsPermission", "None");
            }

            // The values are inverted: a hint that has been shown is reported as DontShowAgain
            // False, and one not shown as True.
            props.put("ServiceArea.InstructionsForAccessories.DontShowAgain", serviceAreaSettings.isOperatingManualAccessoriesRedirectionHintShown() ? "False" : "True");
            props.put("ServiceArea.InstallationInstructions.DontShowAgain", serviceAreaSettings.isOperatingManualInstallationRedirectionHintShown() ? "False" : "True");
            props.put("ServiceArea.OwnersHandbook.DontShowAgain", serviceAreaSettings.isOperatingManualRedirectionHintShown() ? "False" : "True");
            props.put("ServiceArea.ServiceAppointment.DontShowAgain", serviceAreaSettings.isServicePortalRedirectionHintShown() ? "False" : "True");
            // Each feature flag gates its keys, so with the feature disabled the keys are absent
            // instead of false.
            if (Features.isFeatureEnabled(FeatureId.NC)) {
                props.put("Notifications.UnReadNotifications", notificationUseCase.hasUnreadMessages());
            }
            if (Features.isFeatureEnabled(FeatureId.DIRC)) {
                props.put("Profile.IsLoggedIn", loginStatusUseCase.isLoggedIn());
                // Profile.HomeMarket is filled from the user id and is omitted when that id is
                // null, while Profile.IsLoggedIn is still written.
                String homeMarket = loginStatusUseCase.getUserId();
                if (homeMarket != null) {
                    props.put("Profile.HomeMarket", homeMarket);
                }
            }
        } catch (JSONException e) {
            // The failure is only logged; no retry takes place and nothing is thrown to the
            // caller.
            log.severe("Error adding superproperty to JSONObject: " + e);
        }

        // Runs after the catch as well, so the tracker receives whatever keys were collected
        // before any failure.
        tracker.setSuperProperties(props);
    }

    /**
     * Runs parameter method in background thread to avoid blocking main thread.
     * Builds the super properties first.
     * @param task task to run afterwards, may be null
     */
    private void runInBackground(final Runnable task) {
        // A new thread is started on every call, with no pooling, so concurrent calls build the
        // super properties concurrently and each one replaces the tracker's set in turn.
        new Thread() {
            @Override
            public void run() {
                buildSuperProperties();
                // A null task means only the super properties are built and registered.
                if (task != null) {
                    task.run();
                }
            }
        }.start();
    }

    /**
     * Tracks a navigation start.
     *
     * @param remainingDistance in meters
     */
    private void reportNavigationLocation(final int remainingDistance) {
        // The navigation-active flag in AnalyticsContext makes one report be skipped. reset checks
        // and clears the same flag, so whichever of reset or this method runs first consumes it.
        final AnalyticsContext analyticsContext = AnalyticsContext.INSTANCE;
        if (analyticsContext.getNavigationActive()) {
            // Skip this navigation hit once and clear the flag
            analyticsContext.setNavigationActive(false);
        } else {
            // Distance in kilometers, -1 if unknown
            final double distance = remainingDistance > 0 ? (double) remainingDistance / 1000.0 : -1;

            // Check for POI
            if (AnalyticsContext.LocationSource.POI.equals(analyticsContext.getLocationSource()) && "ICC".equals(analyticsContext.getOrigin())) {
                AnalyticsMessage.trackPoiNavigation(analyticsContext.getConnectionInfo(),
                        analyticsContext.getPoiType());
            }

            AnalyticsMessage.trackNavigationStarted(analyticsContext.getLocationSource().getValue(),
                    analyticsContext.getOrigin(),
                    distance);
        }
    }

    @Override
    public void onPause2() {
        // Reached through the base class state change when the app is not in the foreground, the
        // bike is not connected and the navigator is not active. The tracker is flushed before the
        // base method runs.
        log.fine("onPause()");

        // Flush the event queue immediately on pause
        tracker.flush();
        super.onPause2();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both lifecycle callbacks are forwarded unchanged and need the tracker to be set already.
        tracker.onActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        tracker.onActivityStopped(activity);
    }

    @Override
    public void flush() {
        // Flushes on the caller's thread, unlike message tracking, which runs in the background.
        tracker.flush();
    }

    /**
     * Tracks the end of a navigation.
     */
    @Override
    public void reset() {
        // There are three outcomes in priority order: a set navigation-active flag is cleared and
        // nothing is tracked, a paused navigation reports its trip distance, and otherwise
        // navigation-ended is tracked.
        final AnalyticsContext analyticsContext = AnalyticsContext.INSTANCE;
        if (analyticsContext.getNavigationActive()) {
            // Skip this reset once and clear the flag
            analyticsContext.setNavigationActive(false);
        } else if (analyticsContext.getNavigationPaused()) {
            // Stays -1 when there is no active bike, no data recorder value, or no bike mileage.
            int tripAmountKilometers = -1;
            final Bike bike = bikeDao.getActiveBike();
            if (bike != null && analyticsContext.getDataRecorder() != null) {
                TripDistance distance = bike.getMileage();
                if (distance != null) {
                    // The trip amount is the bike's current mileage minus the recorder's stored
                    // kilometers, rounded to whole kilometers. For example, 1250.4 minus 1200.0
                    // gives 50.4, which rounds to 50.
                    tripAmountKilometers = (int) Math.round(distance.kilometers() - analyticsContext.getDataRecorder().kilometers());
                }
            }
            AnalyticsMessage.trackNavigationPaused(tripAmountKilometers);
        } else {
            // We need to reset the recalculation counter
            AnalyticsMessage.trackNavigationEnded(false, analyticsContext.getRouteRecalculationCount());
            analyticsContext.setRouteRecalculationCount(0);
        }
    }

    @Override
    public void onNavigationEvent(final NavigationInfo navigationInfo) {
        // Remains 0 when the info or its route is null, which reportNavigationLocation turns into
        // -1.
        int remaining = 0;
        if (navigationInfo != null && navigationInfo.route != null) {
            remaining = navigationInfo.route.getRemainingDistance();
        }
        reportNavigationLocation(remaining);
    }

    @Override
    public Object getState() {
        // Returns the monitor itself, so a caller can wait on it until processMessage has tracked
        // an AnalyticsStateChanged or AppDataWiped event.
        return lock;
    }

    /**
     * Also subscribes to the analytics message type
     * @param context
     */
    @Override
    public void initialize(Context context) {
        // The base subscriptions are added first, then the analytics message type is appended to
        // the same list.
        super.initialize(context);
        subscribedEvents.add(EventType.EVENT_TYPE_ANALYTICS_MESSAGE);
    }

    /**
     * Tracks the analytics messages received from the event bus.
     * @param event
     */
    @Override
    public void onEvent(Event event) {
        // The base handling runs first, so pause and resume state changes happen before an
        // analytics message is queued.
        super.onEvent(event);

        switch (event.getType()) {
            case EVENT_TYPE_ANALYTICS_MESSAGE:
                // Each analytics bus event is converted into a message and goes through the
                // enabled check and the background path.
                trackMessage(AnalyticsMessage.fromEvent(event));
                break;
            default:
                // Do nothing
        }
    }


    public void trackEvent(final TrackingEvent event) {
        // Unlike bus messages, this call runs on the caller's thread, skips the analytics-enabled
        // check and does not rebuild the super properties.
        tracker.trackEvent(event.getName(), event.getProperties());
    }

    /**
     * Sets the tracker that the engine's events and super properties go to.
     */
    public void setTracker(final ActivityLifecycleListener tracker) {
        // Replaces any earlier tracker; background threads that are already running read the field
        // whenever they reach it, so they may use either the old or the new tracker.
        this.tracker = tracker;
        // Builds and registers the super properties once at startup without tracking anything; the
        // constructor's initialize runs before the tracker is set.
        runInBackground(null);
    }
}
