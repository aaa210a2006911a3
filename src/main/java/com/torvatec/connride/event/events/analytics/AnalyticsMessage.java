/*
 * Builds analytics messages and posts them on the app's EventBus under
 * EVENT_TYPE_ANALYTICS_MESSAGE, with one static entry point for each user or system action. Most
 * entry points fill a JSONObject with named properties and hand it to sendTrackEvent. A
 * JSONException during filling is logged and swallowed, so the event still goes out with the
 * properties that were added before the failure. Actions without data go through trackEventName
 * and carry null properties. Some actions first post a time event named after a track event that
 * another method sends later, so the two share a name. Several methods read the shared
 * AnalyticsContext.INSTANCE and AppSettings.INSTANCE singletons; trackRouteCalculated uses up and
 * clears the waypoint data the context holds, and trip events are assembled on a separate thread.
 */
package com.torvatec.connride.event.events.analytics;

import com.torvatec.connride.domain.trip.TrackType;
import com.torvatec.connride.domain.trip.graph.GraphSelectorRaceStatsType;
import com.torvatec.connride.event.Event;
import com.torvatec.connride.event.EventBus;
import com.torvatec.connride.event.EventType;
import com.torvatec.connride.event.events.IccInfo;
import com.torvatec.connride.importer.IRouteImporter;
import com.torvatec.connride.persistence.room.entity.Bike;
import com.torvatec.connride.persistence.room.entity.PlannedTrack;
import com.torvatec.connride.persistence.room.entity.RecordedTrack;
import com.torvatec.connride.persistence.settings.AppSettings;
import com.torvatec.connride.ui.status.cards.CardItem;
import com.torvatec.connride.utils.extensions.ProtoExtensionsKt;
import com.torvatec.connride.utils.extensions.database.BikeExtensionsKt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Logger;

import org.joda.time.Duration;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance is the payload of one posted event: a kind, a name and optional properties. The
 * static methods below create instances through the constructors and post them, and fromEvent
 * reads one back from a received Event.
 */
public class AnalyticsMessage {

    /**
     * The outcome of a route calculation, as reported in Waypoint.Added. The value field holds the
     * string written into the properties. NONE writes the same "NotAvailable" placeholder that
     * other methods use for missing data.
     */
    public enum RouteCalculationResult {
        NONE("NotAvailable"),
        SUCCESS("Success"),
        NO_MAPS_INSTALLED("NoMapsInstalled"),
        NO_ROUTE_FOUND("NoRouteFound");

        public final String value;

        RouteCalculationResult(String value) {
            this.value = value;
        }
    }

    /**
     * The role of a waypoint as reported in Waypoint events. For a new route, trackRouteCalculated
     * chooses START and DESTINATION itself; for other changes it takes the type stored in
     * AnalyticsContext. UNKNOWN writes the shared "NotAvailable" placeholder.
     */
    public enum WaypointType {
        START("Origin"),
        WAYPOINT("Waypoint"),
        DESTINATION("Destination"),
        UNKNOWN("NotAvailable");

        public final String value;

        WaypointType(String value) {
            this.value = value;
        }
    }

    /**
     * In this class, TIME events come only from sendTimeEvent and never carry properties. TRACK
     * events come from sendTrackEvent and carry either a filled JSONObject or null.
     */
    public enum AnalyticsEventType {
        ANALYTICS_TIME_EVENT,
        ANALYTICS_TRACK_EVENT
    }

    /**
     * A java.util.logging logger, used in this class only to record the JSONExceptions that are
     * swallowed while properties are being filled.
     */
    private static final Logger logger = Logger.getLogger("AnalyticsMessage");

    /**
     * These fields are public and mutable. properties is null for events made by trackEventName,
     * by sendTimeEvent and by the two-argument constructor.
     */
    public AnalyticsEventType eventType;
    public String name;
    public JSONObject properties;

    /**
     * Leaves properties as null rather than an empty JSONObject.
     */
    public AnalyticsMessage(AnalyticsEventType eventType, String name) {
        this(eventType, name, null);
    }

    public AnalyticsMessage(AnalyticsEventType eventType, String name, JSONObject properties) {
        this.eventType = eventType;
        this.name = name;
        this.properties = properties;
    }

    /**
     * Returns null for a null event. Otherwise it casts the event's data without a check, so it
     * must only be given events whose data is an AnalyticsMessage, such as those posted by
     * sendTimeEvent and sendTrackEvent; any other data makes the cast throw ClassCastException.
     */
    public static AnalyticsMessage fromEvent(Event event) {
        return event == null ? null : (AnalyticsMessage) event.getData();
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Posts a track event with null properties. This is the form used by every action below that
     * has no data to report.
     */
    protected static void trackEventName(String name) {
        sendTrackEvent(name, null);
    }

    /**
     * Maps a track type to its analytics label. PLANNED gives "Planned" and IMPORTED gives
     * "Imported"; every other value falls to the default "Recorded".
     */
    protected static String trackTypeName(TrackType type) {
        switch (type) {
            case PLANNED:
                return "Planned";
            case IMPORTED:
                return "Imported";
            default:
                return "Recorded";
        }
    }

    /**
     * A time event carries only a name. Callers post it before the track event of the same name:
     * trackBikeConnected posts "Bike.Disconnected", and trackNavigationStarted posts
     * "Navigation.Ended".
     */
    protected static void sendTimeEvent(String eventId) {
        EventBus.post(EventType.EVENT_TYPE_ANALYTICS_MESSAGE, new AnalyticsMessage(AnalyticsEventType.ANALYTICS_TIME_EVENT, eventId));
    }

    /**
     * Every event built in this class is posted here. The properties are passed on as given,
     * whether a filled object or null.
     */
    protected static void sendTrackEvent(String eventId, JSONObject properties) {
        EventBus.post(EventType.EVENT_TYPE_ANALYTICS_MESSAGE, new AnalyticsMessage(AnalyticsEventType.ANALYTICS_TRACK_EVENT, eventId, properties));
    }

    // Collects the trip properties on a background thread before sending the event
    private static void sendTripEvent(String eventId, RecordedTrack trip, Map<String, String> properties) {
        // The caller returns at once. The trip getters run on the new thread, so the values read
        // are whatever the trip holds at that moment. The event may also reach the bus after
        // events the caller posts later from its own thread.
        new Thread(() -> {
            JSONObject jsonProperties = new JSONObject();

            try {
                // The caller's string properties are copied in first, so any of the five Trip.*
                // keys written next replaces a caller entry that has the same key.
                if (properties != null) {
                    for (String entry : properties.keySet()) {
                        jsonProperties.put(entry, properties.get(entry));
                    }
                }
                jsonProperties.put("Trip.Duration", trip.getDurationInSeconds());
                jsonProperties.put("Trip.Length", trip.getLengthInMeters());
                jsonProperties.put("Trip.StartDate", trip.getCreated());
                jsonProperties.put("Trip.FinishDate", trip.getFinished());
                jsonProperties.put("Trip.AverageSpeed", trip.getAverageSpeed());
            } catch (JSONException e) {
                logger.severe("Error adding property to JSONObject: " + e);
            }
            sendTrackEvent(eventId, jsonProperties);
        }).start();
    }

    public static void trackBikeWillConnect() {
        trackEventName("Bike.Connection.WillConnect");
    }

    public static void trackBikeDidConnect() {
        trackEventName("Bike.Connection.DidConnect");
    }

    /**
     * org.json's put with a null value removes the key. So a null iccUuidWorkaroundApplied leaves
     * Bike.IccUuidWorkaround out of the event, which is what happens on every call from
     * trackBikeConnectedSimple.
     */
    public static void trackBikeConnected(Bike bike,
                                          boolean vinWorkaroundApplied,
                                          Boolean iccUuidWorkaroundApplied) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Bike.LastConnectionDate", bike.getLastConnectedDate());
            properties.put("Bike.VinWorkaround", vinWorkaroundApplied);
            properties.put("Bike.IccUuidWorkaround", iccUuidWorkaroundApplied);
            // versionToString is applied only when IccInfo returns a firmware version. Otherwise
            // null is put, and ICC.FirmwareRevision is left out.
            final String firmwareVersion = Optional
                    .ofNullable(IccInfo.getFirmwareVersion())
                    .map(ProtoExtensionsKt::versionToString)
                    .orElse(null);
            properties.put("ICC.FirmwareRevision", firmwareVersion);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        // The time event goes out before Bike.Connected. It uses the name of the event that
        // trackBikeDisconnected posts later, which pairs the connection with its end by name.
        sendTimeEvent("Bike.Disconnected");
        sendTrackEvent("Bike.Connected", properties);
    }

    public static void trackBikeConnectedSimple(Bike bike, boolean vinWorkaroundApplied) {
        // Passes null for the ICC UUID flag, so this event never has a Bike.IccUuidWorkaround key.
        trackBikeConnected(bike, vinWorkaroundApplied, null);
    }

    public static void trackBikeConnectFailed() {
        trackEventName("Bike.Connection.DidFailConnect");
    }

    public static void trackBikeDisconnected(Bike bike, double odometer) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Bike.LastConnectionDate", bike.getLastConnectedDate());
            // org.json refuses NaN doubles with a JSONException. NaN is therefore replaced with
            // the placeholder first. Without this, odometer = Double.NaN would end the try here,
            // and the three AnalyticsContext times below would be missing from the event.
            properties.put("Bike.Disconnected.Distance", Double.isNaN(odometer) ? "NotAvailable" : odometer);

            // The offline, lock-screen and charging times are read from the shared
            // AnalyticsContext singleton through its getters, as they stand at the time of this
            // call.
            AnalyticsContext context = AnalyticsContext.INSTANCE;
            properties.put("Bike.Disconnected.OfflineTime", context.getOfflineSeconds());
            properties.put("Bike.Disconnected.LockScreenMapTime", context.getLockscreenSeconds());
            properties.put("Bike.Disconnected.ChargingTime", context.getChargingSeconds());
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Bike.Disconnected", properties);
    }

    public static void trackBikeStalledOrDisconnected(boolean stalled) {
        // One call sends one of two event names: true gives "Bike.Connection.Stalled" and false
        // gives "Bike.Connection.DidDisconnect".
        trackEventName(stalled ? "Bike.Connection.Stalled" : "Bike.Connection.DidDisconnect");
    }

    public static void trackConnectionStalledException() {
        trackEventName("Bike.Connection.Stalled.UncaughtException");
    }

    public static void trackBikePaired() {
        trackEventName("Bike.Paired");
    }

    public static void trackSessionCreateFailed(boolean vdsFailed, String failureStage) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Bike.Connection.FailStage", failureStage);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        // vdsFailed only chooses the event name suffix, Vds or Hmi. failureStage goes into the
        // same Bike.Connection.FailStage property in both cases.
        sendTrackEvent(
                vdsFailed
                        ? "Bike.Connection.SessionCreateFailed.Vds"
                        : "Bike.Connection.SessionCreateFailed.Hmi",
                properties);
    }

    public static void trackSessionFactoryInitFailed() {
        trackEventName("Bike.Connection.SessionFactoryInitFailed");
    }

    public static void trackMultipleBikeColors() {
        trackEventName("Bike.MultipleColors");
    }

    public static void trackBikeColorChanged(Bike bike, String selectOrigin) {
        JSONObject properties = new JSONObject();
        try {
            // A null colour is sent as "NotAvailable". The vehicle type and the description are
            // put as returned, and a null value drops its key.
            properties.put("Bike.Color", bike.getColor() != null ? bike.getColor() : "NotAvailable");
            properties.put("Bike.Type", bike.getVehicleType());
            properties.put("Bike.Name", BikeExtensionsKt.getDescription(bike));
            properties.put("Bike.ColorSelectOrigin", selectOrigin);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Bike.ColorChanged", properties);
    }

    /**
     * Sent under the MyGarage prefix, not the Bike prefix, with the same type and name properties
     * as the colour and name events.
     */
    public static void trackBikeDeleted(Bike bike) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Bike.Type", bike.getVehicleType());
            properties.put("Bike.Name", BikeExtensionsKt.getDescription(bike));
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("MyGarage.BikeDeleted", properties);
    }

    public static void trackMappingStarted(String eSim, String deviceStatus, String deviceVendor) {
        // Each V2B method passes its pairs through v2bProperties. A null argument, such as an
        // absent eSim, therefore drops its key instead of sending null.
        sendTrackEvent("V2B.MappingStarted", v2bProperties(
                "V2B.ESim", eSim, "V2B.DeviceStatus", deviceStatus, "V2B.DeviceVendor", deviceVendor));
    }

    public static void trackMappingFinished(String finishedState, int durationSeconds, String eSim,
                                            String deviceStatus, String deviceVendor) {
        // The int durationSeconds is boxed into the argument array and stored as a number; the
        // string arguments go in unchanged.
        sendTrackEvent("V2B.MappingFinished", v2bProperties(
                "V2B.FinishedState", finishedState, "V2B.Duration", durationSeconds,
                "V2B.ESim", eSim, "V2B.DeviceStatus", deviceStatus, "V2B.DeviceVendor", deviceVendor));
    }

    public static void trackMappingDeletion(boolean isOwnMapping, String scenario, String vin, String vehicleBrand) {
        // The boolean ownership flag is boxed and stored as a JSON boolean next to the scenario,
        // VIN and brand strings.
        sendTrackEvent("V2B.MappingDeleted", v2bProperties(
                "V2B.OwnMapping", isOwnMapping, "V2B.Scenario", scenario, "V2B.Vin", vin, "V2B.Brand", vehicleBrand));
    }

    public static void v2bWelcomeDialogDismissed(String featureStatus, String accountStatus, String vehicleStatus) {
        sendTrackEvent("V2B.WelcomeDialogDismissed", v2bProperties(
                "V2B.FeatureStatus", featureStatus, "V2B.AccountStatus", accountStatus, "V2B.VehicleStatus", vehicleStatus));
    }

    /** The V2B events' properties, given as name and value in turn; a null value leaves its key out. */
    private static JSONObject v2bProperties(Object... namesAndValues) {
        JSONObject properties = new JSONObject();
        try {
            // Steps through the arguments two at a time. For example, ("A", 1, "B", null) puts
            // A=1, and then the put with a null value removes B, giving {"A":1}. Callers must pass
            // an even number of arguments with String names at the even positions, or the cast or
            // the read at i + 1 fails.
            for (int i = 0; i < namesAndValues.length; i += 2) {
                properties.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // A JSONException stops the loop, so every pair after the one that failed is missing
            // from the returned object.
            logger.severe("Error adding property to JSONObject: " + e);
        }
        return properties;
    }

    public static void trackBikeNameChanged(Bike bike) {
        JSONObject properties = new JSONObject();
        try {
            // The custom name is sent only when hasCustomName says so; otherwise the placeholder
            // is sent, whatever name holds.
            properties.put("Bike.CustomName", BikeExtensionsKt.hasCustomName(bike) ? bike.getName() : "NotAvailable");
            properties.put("Bike.Type", bike.getVehicleType());
            properties.put("Bike.Name", BikeExtensionsKt.getDescription(bike));
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Bike.NameChanged", properties);
    }

    public static void trackBikePositionRequested(int distance) {
        JSONObject properties = new JSONObject();
        try {
            // A negative distance means unknown: -1 is sent as "NotAvailable", while 0 is sent as
            // the number 0.
            properties.put("Bike.DistanceToUser", distance >= 0 ? distance : "NotAvailable");
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Location.BikePositionRequested", properties);
    }

    public static void trackPoiSelected(String searchPath, String searchOrigin) {
        JSONObject properties = new JSONObject();
        try {
            // Null arguments drop their keys, so a selection with neither value sends an empty
            // property object rather than null.
            properties.put("POI.SearchPath", searchPath);
            properties.put("POI.SearchOrigin", searchOrigin);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Location.POISelected", properties);
    }

    /** A navigation to a POI that was chosen on the bike (ICC): its category, and the link it came over. */
    public static void trackPoiNavigation(String connectionInfo, String poiType) {
        // Sends a Location.POISelected event: poiType becomes POI.SearchPath and connectionInfo
        // becomes POI.SearchOrigin. No separate navigation event is posted.
        trackPoiSelected(poiType, connectionInfo);
    }

    public static void trackCardsOrderChanged(List<CardItem> cardList) {
        JSONObject properties = new JSONObject();
        try {
            // Each card's analytics name becomes a key whose value is the card's position in the
            // list. A card without a name is skipped but still uses up an index, so cards A, (no
            // name), B give {A:0, B:2}. A repeated name keeps only its last position.
            for (int index = 0; index < cardList.size(); index++) {
                String title = cardList.get(index).getAnalyticsName();

                if (title != null) {
                    properties.put(title, index);
                }
            }
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Feature.CardsOrderChanged", properties);
    }

    public static void trackLocationBannerViewed() {
        trackEventName("EducateUser.LocationAccess.BannerViewed");
    }

    public static void trackLocationBannerClicked() {
        trackEventName("EducateUser.LocationAccess.BannerClicked");
    }

    public static void trackLocationAccessCancelled() {
        trackEventName("EducateUser.LocationAccess.Cancelled");
    }

    public static void trackLocationSettingsClicked() {
        trackEventName("EducateUser.LocationAccess.SettingsClicked");
    }

    /**
     * The flag is sent as a JSON boolean under Analytics.HasBeenEnabled, whichever way the state
     * changed.
     */
    public static void trackAnalyticsStateChanged(boolean hasBeenEnabled) {
        JSONObject properties = new JSONObject();

        try {
            properties.put("Analytics.HasBeenEnabled", hasBeenEnabled);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Feature.AnalyticsStateChanged", properties);
    }

    public static void trackAppExpired(int daysSinceConnection) {
        JSONObject properties = new JSONObject();
        try {
            // Follows the same rule as trackBikePositionRequested: -5 is sent as "NotAvailable",
            // and 0 is sent as 0.
            properties.put("Connection.DaysSinceLastConnection", daysSinceConnection >= 0 ? daysSinceConnection : "NotAvailable");
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Feature.AppExpired", properties);
    }

    public static void trackProfileIconClicked() {
        trackEventName("Feature.ProfileIconClicked");
    }

    public static void trackAppDataWiped() {
        trackEventName("Feature.AppDataWiped");
    }

    public static void trackLocationPermissionsChanged() {
        trackEventName("Feature.LocationPermissionsChanged");
    }

    public static void trackMapRegionsUpdated(Set<String> regionCodes) {
        JSONObject properties = new JSONObject();
        try {
            // The set becomes a JSON array in the set's iteration order, and an empty set sends
            // [].
            properties.put("Download.MapArea", new JSONArray(regionCodes));
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Feature.MapRegionsUpdated", properties);
    }

    /**
     * Old and new base map details go into four separate keys, and a null argument drops its key.
     */
    public static void trackBaseMapUpdated(String oldVersion, String oldName, String newVersion, String newName) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Download.OldBasemapVersion", oldVersion);
            properties.put("Download.OldBasemapName", oldName);
            properties.put("Download.NewBasemapVersion", newVersion);
            properties.put("Download.NewBasemapName", newName);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Feature.BaseMapUpdated", properties);
    }

    public static void trackMapsDownloaded(Set<String> regionCodes) {
        JSONObject properties = new JSONObject();
        try {
            // Builds the same Download.MapArea array as trackMapRegionsUpdated but posts it under
            // a different event name.
            properties.put("Download.MapArea", new JSONArray(regionCodes));
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Feature.MapsDownloaded", properties);
    }

    public static void trackMapDownloadSuggestionShown() {
        trackEventName("Feature.MapDownloadSuggestionShown");
    }

    public static void trackMapDownloadSuggestionAccepted(Set<String> regionCodes, long bytes) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Download.MapArea", new JSONArray(regionCodes));
            // The byte count is put as a long, with no unit conversion.
            properties.put("Download.Size", bytes);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Feature.MapDownloadSuggestionAccepted", properties);
    }

    public static void trackActivityCalendarShown(int amount) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Activity.AmountInThisMonth", amount);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Feature.ActivityCalendarShown", properties);
    }

    public static void trackPhoneCallStarted(boolean outgoing) {
        // The time event goes out first and is named after the PhoneCall.Ended event that
        // trackPhoneCallEnded posts later. trackPhoneCallRinging posts no time event.
        sendTimeEvent("PhoneCall.Ended");

        JSONObject properties = new JSONObject();
        try {
            properties.put("PhoneCall.Outgoing", outgoing);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("PhoneCall.Started", properties);
    }

    /**
     * Carries the same single PhoneCall.Outgoing flag as the started and ended events; only the
     * event name differs.
     */
    public static void trackPhoneCallRinging(boolean outgoing) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("PhoneCall.Outgoing", outgoing);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("PhoneCall.Ringing", properties);
    }

    public static void trackPhoneCallEnded(boolean outgoing) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("PhoneCall.Outgoing", outgoing);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("PhoneCall.Ended", properties);
    }

    public static void trackWeatherDetailsOpened() {
        trackEventName("Weather.DetailsOpened");
    }

    public static void trackScreenMetrics(float fontScale, int densityDpi, float xDpi) {
        JSONObject properties = new JSONObject();
        try {
            // The float arguments are widened to double when they are put.
            properties.put("ScreenAndroid.FontScaleFactor", fontScale);
            properties.put("ScreenAndroid.DensityDpi", densityDpi);
            properties.put("ScreenAndroid.XDpi", xDpi);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("System.ScreenMetricsAndroid", properties);
    }

    public static void trackSyncStarted(Boolean firstSync) {
        JSONObject properties = new JSONObject();
        try {
            // A null firstSync removes Sync.FirstSync from the event.
            properties.put("Sync.FirstSync", firstSync);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Profile.Sync.Started", properties);
    }

    public static void trackSyncFinished(long bytesUploaded, long bytesDownloaded) {
        // Both counts are sent as raw longs under separate keys for upload and download.
        JSONObject properties = new JSONObject();
        try {
            properties.put("Sync.SizeUp", bytesUploaded);
            properties.put("Sync.SizeDown", bytesDownloaded);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Profile.Sync.Finished", properties);
    }

    public static void trackSyncFailed(String reason, long bytesUploaded, long bytesDownloaded) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Sync.Failed.Reason", reason);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        // A failure produces two events in this order: Profile.Sync.Failed with only the reason,
        // then Profile.Sync.Finished with the byte counts, which the failure event itself does not
        // carry.
        sendTrackEvent("Profile.Sync.Failed", properties);

        trackSyncFinished(bytesUploaded, bytesDownloaded);
    }

    public static void trackSettingsLoginClicked() {
        trackEventName("Settings.Profile.LoginClicked");
    }

    public static void trackSettingsLogoutClicked() {
        trackEventName("Settings.Profile.LogoutClicked");
    }

    public static void trackUnexpectedLogout() {
        trackEventName("Profile.UnexpectedLogout");
    }

    public static void trackDifferentUserDataMerged() {
        trackEventName("Profile.DifferentUserConflict.DataMerged");
    }

    public static void trackDifferentUserDataErased() {
        trackEventName("Profile.DifferentUserConflict.DataErased");
    }

    public static void trackDifferentUserCancelled() {
        trackEventName("Profile.DifferentUserConflict.Cancelled");
    }

    public static void trackEraseCloudDataReceived() {
        trackEventName("Profile.Sync.EraseCloudData.Received");
    }

    public static void trackEraseCloudDataExecuted() {
        trackEventName("Profile.Sync.EraseCloudData.Executed");
    }

    public static void trackLoginFailed(String reason) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Profile.Error.Reason", reason);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Profile.LoginFailed", properties);
    }

    /**
     * A null errorMessage drops Error.Message, while the two version numbers are always put.
     */
    public static void trackDatabaseUpgradeError(int oldVersion, int newVersion, String errorMessage) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Database.VersionFrom", oldVersion);
            properties.put("Database.VersionTo", newVersion);
            properties.put("Error.Message", errorMessage);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Error.DatabaseUpgrade", properties);
    }

    public static void trackGraphViewed() {
        trackEventName("Trip.GraphViewed");
    }

    public static void trackPlayerPause() {
        trackEventName("Trip.PlayerPause");
    }

    public static void trackPlayerPlay() {
        trackEventName("Trip.PlayerPlay");
    }

    public static void trackPlayerForward() {
        trackEventName("Trip.PlayerForward");
    }

    public static void trackPlayerRewind() {
        trackEventName("Trip.PlayerRewind");
    }

    public static void trackSpeedErased() {
        trackEventName("Trip.SpeedErased");
    }

    public static void trackDataSelectorViewed() {
        trackEventName("Trip.DataSelectorViewed");
    }

    public static void trackDataSelectorChanged(List<GraphSelectorRaceStatsType> graphSelectorRaceStatsTypes, boolean altitudeActive, boolean timeActive) {
        JSONObject properties = new JSONObject();
        try {
            JSONArray dataSelected = new JSONArray();
            // Builds one array in a fixed order: the selector types as listed, then "distance" if
            // altitudeActive is set, then "date" if timeActive is set. For example, [SPEED, RPM]
            // with altitudeActive true and timeActive false gives ["speed","rpm","distance"]. A
            // type outside the four cases adds nothing, and a type listed twice is added twice.
            for (GraphSelectorRaceStatsType graphSelectorRaceStatsType : graphSelectorRaceStatsTypes) {
                switch (graphSelectorRaceStatsType) {
                    case SPEED:
                        dataSelected.put("speed");
                        break;
                    case THROTTLE:
                        dataSelected.put("throttle");
                        break;
                    case RPM:
                        dataSelected.put("rpm");
                        break;
                    case ALTITUDE:
                        dataSelected.put("altitude");
                        break;
                }
            }
            // The altitudeActive flag adds "distance". This is separate from the ALTITUDE selector
            // entry above, which adds "altitude".
            if (altitudeActive) {
                dataSelected.put("distance");
            }
            if (timeActive) {
                dataSelected.put("date");
            }
            properties.put("Trip.DataSelectorChanged.DataSelected", dataSelected);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Trip.DataSelectorChanged", properties);
    }

    /**
     * The caller supplies the count; this method only forwards it as Favorites.Count.
     */
    public static void trackFavoritesAdded(int count) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Favorites.Count", count);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Favorites.Added", properties);
    }

    public static void trackFavoritesDeleted(int count) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Favorites.Count", count);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Favorites.Deleted", properties);
    }

    public static void trackFavoritesReordered() {
        trackEventName("Favorites.OrderChanged");
    }

    public static TrackType trackTypeOf(PlannedTrack.Source plannedTrackSource) {
        // Only the two imported sources give IMPORTED. Any other source, and also null, gives
        // PLANNED, because the == comparisons accept null without throwing.
        return plannedTrackSource == PlannedTrack.Source.IMPORTED || plannedTrackSource == PlannedTrack.Source.IMPORTED_AS_WAYPOINTS
                ? TrackType.IMPORTED
                : TrackType.PLANNED;
    }

    public static void trackTripNameChanged(TrackType trackType) {
        JSONObject properties = new JSONObject();
        try {
            // The label comes from trackTypeName, so every type other than planned or imported is
            // reported as "Recorded".
            properties.put("Trip.Type", trackTypeName(trackType));
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Trip.NameChanged", properties);
    }

    public static void trackTripDeleted(int numDeleted, TrackType trackType) {
        JSONObject properties = new JSONObject();
        try {
            // numDeleted is sent as Trip.Count alongside the type label.
            properties.put("Trip.Count", numDeleted);
            properties.put("Trip.Type", trackTypeName(trackType));
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Trip.Deleted", properties);
    }

    public static void trackTripMerged(int numMerged) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Trip.Count", numMerged);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Trip.Merged", properties);
    }

    public static void trackOverviewViewed() {
        trackEventName("Trip.OverviewViewed");
    }

    public static void trackPhotosViewed() {
        trackEventName("Trip.PhotosViewed");
    }

    public static void trackTripDetailsViewed(int amountOfPictures, int numImportedPics, int numDeletedPics,
                                              int numPicsBigViewed, int numPicsAlbumViewed, TrackType trackType) {
        JSONObject properties = new JSONObject();
        try {
            // The five picture counters are passed through unchanged, one key each, together with
            // the type label.
            properties.put("Pictures.Count", amountOfPictures);
            properties.put("Pictures.AddedCount", numImportedPics);
            properties.put("Pictures.RemovedCount", numDeletedPics);
            properties.put("Pictures.ViewedCount", numPicsBigViewed);
            properties.put("Pictures.AlbumViewedCount", numPicsAlbumViewed);
            properties.put("Trip.Type", trackTypeName(trackType));
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Trip.DetailsViewed", properties);
    }

    public static void trackTripExported(int duration, int distanceInMeters, float averageSpeedInMps) {
        JSONObject properties = new JSONObject();
        try {
            // Duration and distance are sent as given. The file type is always the fixed GPX
            // label.
            properties.put("Trip.Duration", duration);
            properties.put("Trip.Length", distanceInMeters);
            properties.put("Trip.FileType", "FileTypeGpx");
            // The float is widened to double before the multiplication; for example, 5 m/s is sent
            // as 18.0.
            properties.put("Trip.AverageSpeed", averageSpeedInMps * 3.6); // Convert from m/s to km/h
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Trip.Exported", properties);
    }

    public static void trackTripExportedToReverse() {
        trackEventName("Feature.TripToReverExported");
    }

    public static void trackAccessoriesInstructionsVisited() {
        trackEventName("ServiceArea.InstructionsForAccessories.Visited");
    }

    public static void trackAccessoriesInstructionsCancelled() {
        trackEventName("ServiceArea.InstructionsForAccessories.Cancelled");
    }

    public static void trackOwnersHandbookVisited() {
        trackEventName("ServiceArea.OwnersHandbook.Visited");
    }

    public static void trackOwnersHandbookCancelled() {
        trackEventName("ServiceArea.OwnersHandbook.Cancelled");
    }

    public static void trackInstallationInstructionsVisited() {
        trackEventName("ServiceArea.InstallationInstructions.Visited");
    }

    public static void trackInstallationInstructionsCancelled() {
        trackEventName("ServiceArea.InstallationInstructions.Cancelled");
    }

    /**
     * Each dealer method sends the caller's count under the same MyDealers.Count key.
     */
    public static void trackMyDealersAdded(int count) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("MyDealers.Count", count);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("DealerServices.MyDealers.Added", properties);
    }

    public static void trackMyDealersRemoved(int count, String origin) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("MyDealers.Count", count);
            // A null origin drops MyDealersRemoval.Origin, while the count is always put.
            properties.put("MyDealersRemoval.Origin", origin);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("DealerServices.MyDealers.Removed", properties);
    }

    public static void trackPreferredDealerChanged(int count) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("MyDealers.Count", count);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("DealerServices.MyDealers.PreferredChanged", properties);
    }

    public static void trackDealerServicesClicked() {
        trackEventName("ServiceArea.DealerServicesClicked");
    }

    public static void trackMyDealersClicked() {
        trackEventName("DealerServices.MyDealersClicked");
    }

    public static void trackMyDealersClickedWithCount(int count) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("MyDealers.Count", count);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        // Uses the same event name as trackMyDealersClicked. This one adds MyDealers.Count, while
        // the other sends null properties.
        sendTrackEvent("DealerServices.MyDealersClicked", properties);
    }

    public static void trackDealerSearchClicked(String searchOrigin) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("DealerSearch.Origin", searchOrigin);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("DealerServices.DealerSearchClicked", properties);
    }

    public static void trackServiceAreaViewed(int numberOfCards) {
        JSONObject properties = new JSONObject();
        try {
            // The number of cards is sent under the key ServiceArea.Status.
            properties.put("ServiceArea.Status", numberOfCards);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("ServiceArea.Viewed", properties);
    }

    public static void trackServiceAppointmentVisited() {
        trackEventName("ServiceArea.ServiceAppointment.Visited");
    }

    public static void trackServiceAppointmentCancelled() {
        trackEventName("ServiceArea.ServiceAppointment.Cancelled");
    }

    public static void trackFeedbackAlertShown() {
        trackEventName("Feedback.Alert.Shown");
    }

    public static void trackFeedbackAlertHappyPressed() {
        trackEventName("Feedback.Alert.HappyButtonPressed");
    }

    public static void trackFeedbackAlertFeedbackPressed() {
        trackEventName("Feedback.Alert.FeedbackButtonPressed");
    }

    public static void trackFeedbackAlertCancelled() {
        trackEventName("Feedback.Alert.CancelButtonPressed");
    }

    public static void trackFeedbackMoreMenuPressed() {
        trackEventName("Feedback.MoreMenu.FeedbackButtonPressed");
    }

    public static void trackSettingsProfileViewed() {
        trackEventName("Settings.Profile.Viewed");
    }

    public static void trackVehiclesShown() {
        trackEventName("MyGarage.VehiclesShown");
    }

    public static void trackCockpitViewed() {
        trackEventName("Trip.CockpitViewed");
    }

    public static void trackTripShared(RecordedTrack recordedTrack, boolean stock, int sticker) {
        // A plain string map is used because sendTripEvent copies the entries into JSON on its own
        // thread, alongside the trip values.
        Map<String, String> properties = new HashMap<>();
        // stock gives "Stock" and anything else gives "Custom".
        properties.put("Trip.PhotoSource", stock ? "Stock" : "Custom");
        // A sticker of 0 means none and is sent as "NotAvailable". Any other number n is sent as
        // "Sticker" followed by n, so 3 gives "Sticker3".
        properties.put("Trip.Overlay", sticker == 0 ? "NotAvailable" : "Sticker" + sticker);
        sendTripEvent("Trip.Shared", recordedTrack, properties);
    }

    public static void trackTripImported(boolean success, IRouteImporter.RouteImporterError importerError) {
        JSONObject properties = new JSONObject();
        try {
            // The outcome is sent as the strings "True" and "False", not as JSON booleans.
            properties.put("Trip.ImportSucceeded", success ? "True" : "False");
            // On success the category is "NotAvailable". On failure it is whatever
            // getImportErrorName returns for importerError.
            properties.put("Trip.ImportErrorCategory", success ? "NotAvailable" : AnalyticsHelper.getImportErrorName(importerError));
            // Details are sent only when the import failed and an error was given. success false
            // with a null error still sends "NotAvailable".
            properties.put("Trip.ImportErrorDetails", !success && importerError != null ? importerError.getMessage() : "NotAvailable");
            // The file type and the file creator come from state held by AnalyticsHelper, not from
            // the arguments of this call.
            properties.put("Trip.FileType", AnalyticsHelper.getImportFormatName());
            properties.put("Trip.ImportFileCreator", AnalyticsHelper.getContextValue());
            // The external-source flag is read from the shared AnalyticsContext and is likewise
            // sent as a "True" or "False" string.
            properties.put("Trip.ImportSourceExternal", AnalyticsContext.INSTANCE.getRouteImported() ? "True" : "False");
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Trip.Imported", properties);
    }

    public static void trackTripImportedTime() {
        // Posts a time event named after the Trip.Imported event that trackTripImported sends,
        // pairing the two by name.
        sendTimeEvent("Trip.Imported");
    }

    public static void trackTripSaved(int waypoints, int estimatedDistance, boolean overwritten) {
        JSONObject properties = new JSONObject();
        try {
            // The waypoint count, overwrite flag and estimated distance are forwarded unchanged
            // under three Trip keys.
            properties.put("Trip.WaypointCount", waypoints);
            properties.put("Trip.Overwritten", overwritten);
            properties.put("Trip.EstimatedDistance", estimatedDistance);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Trip.Saved", properties);
    }

    public static void trackNavigationStarted(String destinationType, String destinationTriggered, double estimatedDistance) {
        // The shared context's durations are reset before the properties are built.
        // trackNavigationEnded later reads the minimum and maximum durations from the same
        // INSTANCE.
        AnalyticsContext.INSTANCE.resetDurations();

        JSONObject properties = new JSONObject();
        try {
            properties.put("Navigation.DestinationType", destinationType);
            properties.put("Navigation.TriggerDevice", destinationTriggered);
            properties.put("Navigation.TripLength", estimatedDistance);
            // The traffic preference is read from AppSettings at the time of this call; it is not
            // a parameter.
            properties.put("Navigation.ConsiderTraffic", AppSettings.INSTANCE.isConsiderTraffic());
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        // Posts a time event named after the Navigation.Ended event that trackNavigationEnded
        // sends, before Navigation.Started itself.
        sendTimeEvent("Navigation.Ended");
        sendTrackEvent("Navigation.Started", properties);
    }

    public static void trackNavigationEnded(boolean destinationReached, int numRecalculationN) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Navigation.DestinationReached", destinationReached);
            properties.put("Navigation.RouteRecalculated", numRecalculationN);

            AnalyticsContext analyticsContext = AnalyticsContext.INSTANCE;

            Duration minDuration = analyticsContext.getMinDuration();
            // getStandardSeconds cuts to whole seconds, so 2.9 s is sent as 2. A null duration
            // puts null, and org.json then drops the key.
            properties.put("Navigation.MinDurationBetweenVoiceInstructions", minDuration != null ? minDuration.getStandardSeconds() : null);

            Duration maxDuration = analyticsContext.getMaxDuration();
            properties.put("Navigation.MaxDurationBetweenVoiceInstructions", maxDuration != null ? maxDuration.getStandardSeconds() : null);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Navigation.Ended", properties);
    }

    public static void trackRouteCalculationStarted() {
        JSONObject properties = new JSONObject();
        try {
            // Reads the same AppSettings flag as trackNavigationStarted, so a calculation and a
            // later navigation can both report it.
            properties.put("Navigation.ConsiderTraffic", AppSettings.INSTANCE.isConsiderTraffic());
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Navigation.RouteCalculationStarted", properties);
    }

    public static void trackNavigationPaused(int traveledDistance) {
        JSONObject properties = new JSONObject();
        try {
            // A negative distance is sent as "NotAvailable"; for example, -1 gives the
            // placeholder, while 0 is sent as the number 0.
            properties.put("Navigation.TraveledDistance", traveledDistance < 0 ? "NotAvailable" : traveledDistance);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Navigation.Paused", properties);
    }

    public static void trackNavigationContinued() {
        trackEventName("Navigation.Continued");
    }

    /**
     * The three private waypoint helpers are called only from trackRouteCalculated. Each builds
     * one event from the stored count and, for removal and reordering, the stored type's value
     * string.
     */
    private static void trackWaypointRemoved(int waypointScount, WaypointType waypointType) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Navigation.WaypointsCount", waypointScount);
            properties.put("Navigation.WaypointType", waypointType.value);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Waypoint.Removed", properties);
    }

    private static void trackWaypointSkipped(int waypointScount) {
        JSONObject properties = new JSONObject();
        try {
            // A skip carries only the waypoint count, with no waypoint type.
            properties.put("Navigation.WaypointsCount", waypointScount);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Waypoint.Skipped", properties);
    }

    private static void trackWaypointOrderChanged(int waypointsCount, WaypointType waypointType) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Navigation.WaypointsCount", waypointsCount);
            properties.put("Navigation.WaypointType", waypointType.value);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Waypoint.OrderChanged", properties);
    }

    private static void sendWaypointAdded(AnalyticsContext.LocationSource destinationType, AnalyticsContext.TriggerDevice destinationTriggered,
                                          RouteCalculationResult routeCalculationResult, int waypointsCount, WaypointType waypointType) {
        JSONObject properties = new JSONObject();
        try {
            // The location source and trigger device are written through getValue(), and the
            // calculation result through its value field.
            properties.put("Navigation.DestinationType", destinationType.getValue());
            properties.put("Navigation.TriggerDevice", destinationTriggered.getValue());
            properties.put("Navigation.CalculationResult", routeCalculationResult.value);
            // Count and type are sent only when the calculation succeeded. For example,
            // NO_ROUTE_FOUND with 3 waypoints sends "NotAvailable" for both, while the result
            // still reads "NoRouteFound".
            properties.put("Navigation.WaypointsCount", routeCalculationResult == RouteCalculationResult.SUCCESS ? waypointsCount : "NotAvailable");
            properties.put("Navigation.WaypointType", routeCalculationResult == RouteCalculationResult.SUCCESS ? waypointType.value : "NotAvailable");
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("Waypoint.Added", properties);
    }

    public static void trackRecordingFinished(RecordedTrack currentTrack) {
        // Uses the same threaded builder as trackTripShared but adds no properties of its own, so
        // only the five Trip.* values are sent.
        sendTripEvent("Trip.RecordingFinished", currentTrack, null);
    }

    public static void trackRegisterLaterClicked() {
        trackEventName("Onboarding.RegisterLaterClicked");
    }

    /**
     * The three onboarding actions are property-less events that differ only in their names.
     */
    public static void trackRegistrationClicked() {
        trackEventName("Onboarding.RegistrationClicked");
    }

    public static void trackLoginClicked() {
        trackEventName("Onboarding.LoginClicked");
    }

    public static void trackRouteCalculated(RouteCalculationResult routeCalculationResult) {
        AnalyticsContext context = AnalyticsContext.INSTANCE;
        // Reports a waypoint change that was stored earlier in AnalyticsContext, once the route
        // result for it is known.
        AnalyticsContext.WaypointEventData eventData = context.getWaypointEventData();
        // Without stored data there is nothing to report, and the calculation result is dropped.
        if (eventData == null) {
            return;
        }

        switch (eventData.getEventType()) {
            case NEW_ROUTE:
                // A new route reports its start only on success, so SUCCESS sends two
                // Waypoint.Added events, START and then DESTINATION. On failure only the
                // destination event goes out, with count and type sent as "NotAvailable" by
                // sendWaypointAdded.
                if (routeCalculationResult == RouteCalculationResult.SUCCESS) {
                    sendWaypointAdded(eventData.getSource(), eventData.getTriggerDevice(), routeCalculationResult, eventData.getWaypointCount(), WaypointType.START);
                }
                sendWaypointAdded(eventData.getSource(), eventData.getTriggerDevice(), routeCalculationResult, eventData.getWaypointCount(), WaypointType.DESTINATION);
                break;
            case ADDED:
                sendWaypointAdded(eventData.getSource(), eventData.getTriggerDevice(), routeCalculationResult, eventData.getWaypointCount(), eventData.getWaypointType());
                break;
            // Removal, skip and reorder events use only the stored data; routeCalculationResult
            // plays no part in them.
            case REMOVED:
                AnalyticsMessage.trackWaypointRemoved(eventData.getWaypointCount(), eventData.getWaypointType());
                break;
            case SKIPPED:
                AnalyticsMessage.trackWaypointSkipped(eventData.getWaypointCount());
                break;
            case ORDER_CHANGED:
                AnalyticsMessage.trackWaypointOrderChanged(eventData.getWaypointCount(), eventData.getWaypointType());
                break;
        }
        // The stored data is cleared after reporting, so a later call with no new data returns at
        // the null check instead of sending the same change twice. An event type outside the five
        // cases sends nothing but is still cleared.
        context.setWaypointEventData(null);
    }

    public static void trackNotificationViewed(String messageType, String messageTitle) {
        JSONObject properties = new JSONObject();
        // The five notification methods build the same two properties and differ only in their
        // event names. A null type or title drops that key.
        try {
            properties.put("Notifications.MessageType", messageType);
            properties.put("Notifications.MessageTitle", messageTitle);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("NotificationCenter.Message.Viewed", properties);
    }

    public static void trackNotificationDeleted(String messageType, String messageTitle) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Notifications.MessageType", messageType);
            properties.put("Notifications.MessageTitle", messageTitle);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("NotificationCenter.Message.Deleted", properties);
    }

    public static void trackNotificationMarkedRead(String messageType, String messageTitle) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Notifications.MessageType", messageType);
            properties.put("Notifications.MessageTitle", messageTitle);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("NotificationCenter.Message.MarkAsRead", properties);
    }

    public static void trackNotificationMarkedUnread(String messageType, String messageTitle) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Notifications.MessageType", messageType);
            properties.put("Notifications.MessageTitle", messageTitle);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("NotificationCenter.Message.MarkAsUnread", properties);
    }

    public static void trackNotificationReceived(String messageType, String messageTitle) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Notifications.MessageType", messageType);
            properties.put("Notifications.MessageTitle", messageTitle);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("NotificationCenter.Message.Received", properties);
    }

    public static void trackNotificationListViewed(Integer numberOfNotifications) {
        JSONObject properties = new JSONObject();
        try {
            // A null count removes Notifications.NumberOfNotifications from the event.
            properties.put("Notifications.NumberOfNotifications", numberOfNotifications);
        } catch (JSONException e) {
            logger.severe("Error adding property to JSONObject: " + e);
        }
        sendTrackEvent("NotificationCenter.Message.ListViewed", properties);
    }

    public static void trackRideAgain(RecordedTrack selectedTrip) {
        // Like trackRecordingFinished, this is posted from a separate thread with only the trip's
        // own values.
        sendTripEvent("Trip.RideAgain", selectedTrip, null);
    }
}
