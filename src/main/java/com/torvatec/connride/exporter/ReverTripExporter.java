package com.torvatec.connride.exporter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.JsonWriter;

import com.torvatec.connride.WelviTixApplication;
import com.torvatec.connride.StringResources;
import com.torvatec.connride.event.events.analytics.AnalyticsMessage;
import com.torvatec.connride.persistence.room.entity.Bike;
import com.torvatec.connride.persistence.room.entity.RecordedTrack;
import com.torvatec.connride.persistence.room.entity.RecordedTrackPoint;
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment;
import com.torvatec.connride.persistence.settings.DeveloperSettings;
import com.torvatec.connride.ui.dialog.PopupDialogFragment;
import com.torvatec.connride.units.SpeedUnit;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * Exports trips in the format required by the Rever App.
 */
public class ReverTripExporter extends TripExporter
{
    private static final Logger LOG = Logger.getLogger("TripExporterRever");
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    /**
     * Targets one activity in the Rever package by class name, so a renamed activity makes
     * startActivity throw. The read-URI grant lets Rever open the exported file through the
     * content URI with this custom MIME type.
     */
    private static Intent createReverIntent(Uri uri)
    {
        Intent intent = new Intent();
        intent.setClassName(
                "com.reverllc.rever",
                "com.reverllc.rever.ui.main.MainActivity");
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/x-bmw-welvitix-json-trip");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * True only if Rever has a launch intent, a default activity resolves it, and its version code
     * meets the minimum. Developer settings can skip the version check.
     */
    public static boolean isReverInstalled()
    {
        PackageManager packageManager = WelviTixApplication.Companion.requireInstance().getPackageManager();
        final Intent intent = packageManager.getLaunchIntentForPackage("com.reverllc.rever");
        if (intent == null) {
            // couldn't find launch intent for package
            return false;
        }

        // MATCH_DEFAULT_ONLY counts only activities in the default category, which are the ones
        // startActivity would use.
        final List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.isEmpty()) {
            // no activity can handle the launch intent
            return false;
        }

        try {
            // get package information from package manager
            final PackageInfo packageInfo = packageManager.getPackageInfo("com.reverllc.rever", 0);
            if (packageInfo == null) {
                // package information was null
                return false;
            }

            // if we are ignoring the version of Rever, just return `true`
            if (DeveloperSettings.isIgnoreReverVersion()) {
                LOG.info("Ignoring Rever version. Detected version code " + packageInfo.versionCode);
                return true;
            }

            // version codes below 30030000 are outdated
            return packageInfo.versionCode >= 30030000;
        }
        catch (PackageManager.NameNotFoundException exception) {
            // com.reverllc.rever package could not be found
            return false;
        }
    }

    /**
     * Exports a {@link RecordedTrack} to an output stream. The data will be
     * formatted json, and can be exported and shared on Android.
     *
     * @param recordedTrack The {@link RecordedTrack} to be exported.
     * @param outputStream The {@link OutputStream} that will contain the data after export.
     * @throws IOException If there is an I/O problem.
     */
    @Override
    public void exportRecordedTrack(RecordedTrack recordedTrack, OutputStream outputStream) throws IOException
    {
        JsonWriter writer = new JsonWriter(new OutputStreamWriter(outputStream));
        writer.beginObject();

        writer.name("route[title]").value(getTrackName(recordedTrack));
        // Z gives the offset without a colon, for example "+0200".
        writer.name("route[ride_date]").value(DATE_FORMAT.format(recordedTrack.getCreated()));
        // ride_time is in milliseconds, so 90 s becomes 90000. The 1000L makes the product a long.
        writer.name("route[ride_time]").value(recordedTrack.getDurationInSeconds() * 1000L);
        writer.name("route[privacy_id]").value(1);

        // bike_name is written as "" when the track has no bike id or no bike row matches it.
        String bikeName = null;
        if (recordedTrack.getBikeId() != null) {
            Bike bike = getDbController().getDatabase().bikeDao().getBikeById(recordedTrack.getBikeId());
            if (bike != null) {
                bikeName = bike.getName();
            }
        }

        writer.name("route[bike_name]").value(bikeName != null ? bikeName : "");
        writer.name("route[average_speed]").value(recordedTrack.getAverageSpeedCategory().valueIn(SpeedUnit.KMH));
        writer.name("route[ride_distance]").value(recordedTrack.getLengthInMeters());
        writer.name("route[data]");

        // The data object is always written. It stays {} when there are no segments or when the
        // first or last segment has no points, even if segments in between have points.
        writer.beginObject();

        final List<RecordedTrackSegment> trackSegments = getDbController().getDatabase().recordedTrackSegmentDao().querySegmentsForTrack(recordedTrack.getId());
        if (!trackSegments.isEmpty()) {
            final RecordedTrackSegment firstTrackSegment = trackSegments.get(0);
            final RecordedTrackSegment lastTrackSegment = trackSegments.get(trackSegments.size() - 1);

            final List<RecordedTrackPoint> firstTrackPoints = getDbController().getDatabase().recordedTrackPointDao().queryPointsForTrack(firstTrackSegment.getId());
            final List<RecordedTrackPoint> lastTrackPoints = getDbController().getDatabase().recordedTrackPointDao().queryPointsForTrack(lastTrackSegment.getId());

            // Origin is the first point of the first segment and destination is the last point of
            // the last segment.
            if (!firstTrackPoints.isEmpty() && !lastTrackPoints.isEmpty()) {
                RecordedTrackPoint firstPoint = firstTrackPoints.get(0);
                RecordedTrackPoint lastPoint = lastTrackPoints.get(lastTrackPoints.size() - 1);

                // origin is the first recorded point
                writer.name("origin");
                writer.beginObject();
                writer.name("location").value("");
                writer.name("longitude").value(firstPoint.getLongitude());
                writer.name("latitude").value(firstPoint.getLatitude());
                writer.endObject();

                // destination is the last recorded point
                writer.name("destination");
                writer.beginObject();
                writer.name("location").value("");
                writer.name("longitude").value(lastPoint.getLongitude());
                writer.name("latitude").value(lastPoint.getLatitude());
                writer.endObject();

                // waypoints is always written as an empty array.
                writer.name("waypoints");
                writer.beginArray();
                writer.endArray();

                // all points of all segments
                writer.name("route_data");
                writer.beginArray();
                for (final RecordedTrackSegment trackSegment : trackSegments) {
                    // Points are queried again for every segment, including the first and last
                    // ones already loaded above.
                    final List<RecordedTrackPoint> trackPoints = getDbController().getDatabase().recordedTrackPointDao().queryPointsForTrack(trackSegment.getId());
                    for (final RecordedTrackPoint trackPoint : trackPoints) {
                        // skip if latitude or longitude is not set
                        if (trackPoint.getLatitude() == null || trackPoint.getLongitude() == null) {
                            continue;
                        }

                        // Each entry is [latitude, longitude, elevation, timestamp]. Missing
                        // elevation becomes 0.0 and a missing timestamp becomes "".
                        writer.beginArray();
                        writer.value(trackPoint.getLatitude());
                        writer.value(trackPoint.getLongitude());
                        writer.value(trackPoint.getElevation() != null ? trackPoint.getElevation().floatValue() : 0.0);
                        writer.value(trackPoint.getTimestamp() != null ? DATE_FORMAT.format(trackPoint.getTimestamp()) : "");
                        writer.endArray();
                    }
                }
                writer.endArray();
            }
        }

        writer.endObject();

        writer.endObject();

        // Closing the writer also closes the caller's outputStream.
        writer.close();
    }

    /**
     * Shares a previously exported file that contains a trip with the
     * Rever app.
     *
     * @param activity The {@link Activity} that can be used to start a
     *        new activity in order to share the file.
     * @param recordedTrack The {@link RecordedTrack} which is exported.
     * @param exportedTrackFile A previously exported file that is passed to
     *        the Rever app.
     */
    @Override
    public void shareRecordedTrack(Activity activity, RecordedTrack recordedTrack, File exportedTrackFile)
    {
        Intent intent = createReverIntent(ExportFileProvider.createUri(activity, exportedTrackFile));
        try
        {
            activity.startActivity(intent);
            // The export is only counted when startActivity returns without throwing.
            AnalyticsMessage.trackTripExportedToReverse();
        } catch (Exception e)
        {
            // Any launch failure, such as Rever's activity not being found, shows a dismissable
            // popup instead of propagating.
            LOG.severe("Unable to launch Rever activity: " + e.getMessage());
            PopupDialogFragment popupDialogFragment = new PopupDialogFragment();
            popupDialogFragment.setMessage(activity.getString(StringResources.reverLaunchErrorMessage));
            popupDialogFragment.addButton(activity.getString(StringResources.popupDismissButton), false);
            popupDialogFragment.showInActivity(activity);
        }
    }

    @Override
    public String getFormatName()
    {
        return "json";
    }
}
