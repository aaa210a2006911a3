/*
 * Tracks the device position by merging Android LocationManager fixes from the gps and network
 * providers with driving-context updates from a RouteTrafficService subscription, all written into
 * one mutable MapPosition. onStart subscribes, starts a one-second loop that delivers copies of
 * that position, and requests location updates when both location permissions are granted; onStop
 * removes all three. The loop keeps running only while the component is enabled, not disposed and
 * has listeners. getPosition falls back to the last known Android location when the tracked
 * position is invalid or at zero coordinates.
 */
package com.torvatec.connride.navigation.tomtom.poi;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.torvatec.connride.navigation.model.MapPosition;
import com.torvatec.connride.navigation.tomtom.reflection.datacontainers.TomTomDrivingContext;
import com.torvatec.connride.navigation.tomtom.reflection.providers.RouteTrafficService;
import com.torvatec.connride.navigation.tomtom.util.ConversionHelper;
import com.obsatro.reflectioncontext.interaction.datacontainers.DrivingContext;
import com.obsatro.reflectioncontext.interaction.enums.Subscription;
import com.obsatro.reflectioncontext.interaction.listeners.DrivingContextListener;
import com.obsatro.reflectioncontext.interaction.providers.Provider;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Positioning extends com.torvatec.connride.navigation.component.Positioning {

    private static final Logger LOG = Logger.getLogger("PositioningTomTom");

    private final Context context;
    private final LocationManager locationManager;
    /**
     * Bound to the main looper, so the update loop and the resubscribe retry both run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Current driving-context subscription, or null when none is active; subscribe and unsubscribe
     * keep at most one alive.
     */
    private Provider provider;

    /**
     * Stores each Android fix and provider state change into the shared position by provider name;
     * fixes and state changes from providers other than gps or network are ignored.
     */
    private final LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(final Location location) {
            if ("gps".equals(location.getProvider())) {
                // A copy is stored so the tracked position does not share the Location object
                // handed in by the caller.
                position.setGpsLocation(new Location(location));
            } else if ("network".equals(location.getProvider())) {
                position.setNetworkLocation(new Location(location));
            }
        }

        @Override
        public void onProviderDisabled(final String provider) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine("onProviderDisabled: " + provider);
            }
            if ("gps".equals(provider)) {
                position.setGpsProviderEnabled(false);
            } else if ("network".equals(provider)) {
                position.setNetworkProviderEnabled(false);
            }
        }

        @Override
        public void onProviderEnabled(final String provider) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine("onProviderEnabled: " + provider);
            }
            if ("gps".equals(provider)) {
                position.setGpsProviderEnabled(true);
            } else if ("network".equals(provider)) {
                position.setNetworkProviderEnabled(true);
            }
        }

        @Override
        public void onStatusChanged(final String provider, final int status, final Bundle extras) {
            // Status is stored on every call but logged only when it differs from the stored
            // value, so repeated identical reports stay quiet.
            if ("gps".equals(provider)) {
                if (LOG.isLoggable(Level.FINE)) {
                    if (position.getGpsStatus() != status) {
                        LOG.fine("onStatusChanged: " + provider + ": " + status);
                    }
                }
                position.setGpsStatus(status);
            } else if ("network".equals(provider)) {
                if (LOG.isLoggable(Level.FINE)) {
                    if (position.getNetworkStatus() != status) {
                        LOG.fine("onStatusChanged: " + provider + ": " + status);
                    }
                }
                position.setNetworkStatus(status);
            }
        }
    };

    /**
     * The currently tracked position.
     */
    private final MapPosition position = new MapPosition();

    /**
     * Delivers a copy so each listener keeps a stable snapshot while the callbacks go on changing
     * the original, then re-arms itself through scheduleUpdate, which ends the loop once its
     * conditions fail.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            deliverPosition(new MapPosition(position));
            scheduleUpdate();
        }
    };

    /**
     * Writes speed, speed limit and names, and for TomTomDrivingContext also coordinates and
     * position type, into the shared position; delivery to listeners happens later in
     * updateRunnable.
     */
    private final DrivingContextListener drivingContextListener = new DrivingContextListener() {
        @Override
        public Subscription onContext(final DrivingContext drivingContext) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine("DrivingContextListener.onContext: " + drivingContext);
            }

            int speed = drivingContext.getSpeed();

            // A negative speed is stored as Float.NaN instead of being converted; for example -1
            // becomes NaN, while 50 goes through ConversionHelper.toSpeed.
            if (drivingContext.getSpeed() >= 0) {
                position.setSpeed(ConversionHelper.toSpeed(speed));
            } else {
                position.setSpeed(Float.NaN);
            }

            long lSpeed = drivingContext.getMaxLegalSpeed();

            if (lSpeed >= 0) {
                position.setSpeedLimit(ConversionHelper.toSpeed(lSpeed));
            } else {
                position.setSpeedLimit(Float.NaN);
            }

            position.setStreetName(drivingContext.getStreetName());
            position.setCityName(drivingContext.getCityName());

            // Other context types update only speed, speed limit, street and city, and leave
            // coordinates, position type and the remaining fields as they were.
            if (drivingContext instanceof TomTomDrivingContext) {
                final TomTomDrivingContext ttDrivingContext = (TomTomDrivingContext) drivingContext;

                position.setFormOfWay(ConversionHelper.toFormOfWay(ttDrivingContext.getFormOfWay()));
                if (ttDrivingContext.getCountryCode() != null && !ttDrivingContext.getCountryCode().isEmpty()) {
                    position.setIso3CountryCode(ttDrivingContext.getCountryCode());
                } else {
                    position.setIso3CountryCode(null);
                }
                // Codes 0, 1 and 2 map to GNSS, STATIC and SIMULATION; any other code, for example
                // 7, becomes NO_POSITION.
                switch (ttDrivingContext.getPositionTypeCode()) {
                    case 0:
                        position.setPositionType(MapPosition.PositionType.GNSS);
                        break;
                    case 1:
                        position.setPositionType(MapPosition.PositionType.STATIC);
                        break;
                    case 2:
                        position.setPositionType(MapPosition.PositionType.SIMULATION);
                        break;
                    default:
                        position.setPositionType(MapPosition.PositionType.NO_POSITION);
                        break;
                }
                position.setLatitudeMicroDegrees(ttDrivingContext.getLatitudeMicroDegrees());
                position.setLongitudeMicroDegrees(ttDrivingContext.getLongitudeMicroDegrees());

                // The driving context carries no elevation.
                position.setElevation(Double.NaN);

                position.setAccuracy(ttDrivingContext.getAccuracy());

                // For NO_POSITION and STATIC the heading is left alone, so the last heading
                // received with another position type stays in place.
                if (position.getPositionType() != MapPosition.PositionType.NO_POSITION
                        && position.getPositionType() != MapPosition.PositionType.STATIC) {
                    position.setHeading(ttDrivingContext.getHeading());
                }

                position.setTime(System.currentTimeMillis());
                position.setIsInTunnel(ttDrivingContext.isInTunnel());
            }

            return Subscription.SUBSCRIBE;
        }

        @Override
        public void onFail(final String reason) {
            LOG.warning("DrivingContextListener.onFail: " + reason);

            // Retries after 1000 ms on the main handler. subscribe replaces any stale provider and
            // does nothing while the component is disabled, so the retries stop once it is
            // disabled.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    subscribe();
                }
            }, 1000);
        }
    };

    /**
     * Removing the pending run before posting keeps a single loop: if onStart and addListener both
     * call this, updates still arrive once per second, not twice.
     */
    private void scheduleUpdate() {
        if (isEnabled() && !isDisposed() && !listeners.isEmpty()) {
            handler.removeCallbacks(updateRunnable);
            handler.postDelayed(updateRunnable, 1000);
        }
    }

    /**
     * Private constructor.
     *
     * @param context an application context
     */
    private Positioning(final Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.context = context;
    }

    /**
     * Also registers the new object as the base class's static instance, so a second call replaces
     * the first.
     */
    public static Positioning createInstance(final Context context) {
        Positioning instance = new Positioning(context);
        com.torvatec.connride.navigation.component.Positioning.instance = instance;

        return instance;
    }

    /**
     * Returns the last known location.
     *
     * @return the last known location.
     */
    private Location lastKnownLocation() {
        if (locationManager == null) {
            return null;
        }

        // Both fine and coarse permission are required; if either is missing the result is null.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Can't check location without permissions.

            return null;
        }

        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        // Try network if GPS failed.

        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        return location;
    }

    private void subscribe() {
        // Dropping the old subscription first means a retry or a repeated onStart never leaves two
        // providers attached, and a disabled component ends up with none.
        unsubscribe();
        if (!isEnabled()) {
            return;
        }
        if (provider == null) {
            provider = RouteTrafficService.getInstance().subscribeDrivingContext(drivingContextListener);
        }
    }

    private void unsubscribe() {
        if (provider != null) {
            provider.unsubscribe();
            provider = null;
        }
    }

    /**
     * Reverses onStart: the driving-context subscription, the Android location updates and any
     * pending position delivery are all removed.
     */
    @Override
    public void onStop() {
        super.onStop();
        unsubscribe();
        locationManager.removeUpdates(locationListener);
        handler.removeCallbacks(updateRunnable);
    }

    private void notifyProviderState(final String provider) {
        // Seeds the enabled flags through the same listener callbacks, so they match the current
        // provider state before any change is reported.
        if (locationManager.isProviderEnabled(provider)) {
            locationListener.onProviderEnabled(provider);
        } else {
            locationListener.onProviderDisabled(provider);
        }
    }

    @Override
    public void onStart() {
        // The subscription and the update loop start regardless of permissions; only the Android
        // location requests need both permissions.
        super.onStart();
        subscribe();
        scheduleUpdate();

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            notifyProviderState(LocationManager.GPS_PROVIDER);
            notifyProviderState(LocationManager.NETWORK_PROVIDER);
            // Updates are requested only for providers the device has, with zero minimum time and
            // distance, so every fix is received.
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            }
            if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            }
        }
    }

    /**
     * Adds a new postion listener to get position updates.
     *
     * @param newListener the new listener
     */
    @Override
    public void addListener(final MapPositionListener newListener) {
        // The listener is added before scheduling because scheduleUpdate does nothing while the
        // listener set is empty; adding the first listener therefore starts the loop.
        super.addListener(newListener);

        // Start delivering updates after adding a listener.

        scheduleUpdate();
    }

    /**
     * Returns the last known position.
     *
     * @return the position.
     */
    @Override
    public MapPosition getPosition() {
        // The fallback runs only when the tracked position is invalid or at zero coordinates, and
        // only if a last known Android location exists.
        if (!position.isValid() || position.isZeroCoordinate()) {
            // Try to get the last know location.

            Location location = lastKnownLocation();

            // We got a location

            if (location != null) {

                // First, notify our own position update with the location...

                locationListener.onLocationChanged(location);

                // Now, copy and expand the position with the last known location as a fallback...

                MapPosition position = new MapPosition(this.position);

                // The returned copy takes the fallback's coordinates, and its speed, elevation and
                // accuracy where the Location has them. The tracked position keeps its own
                // coordinates and only gains the stored Android fix.
                position.setLongitude(location.getLongitude());
                position.setLatitude(location.getLatitude());

                if (location.hasSpeed()) {
                    position.setSpeed(location.getSpeed());
                }
                if (location.hasAltitude()) {
                    position.setElevation(location.getAltitude());
                }
                if (location.hasAccuracy()) {
                    // Accuracy is truncated to whole units; for example 12.7 becomes 12.
                    position.setAccuracy((int)location.getAccuracy());
                }

                return position;
            }
        }

        // Returns the tracked object itself, not a copy, so the caller sees later updates made to
        // it.
        return this.position;
    }

    /**
     * Removes the given listener.
     *
     * @param listener the listener to remove
     */
    @Override
    public void removeListener(final MapPositionListener listener) {
        super.removeListener(listener);

        // Removing the pending run when the last listener leaves avoids one more delivery to no
        // one; otherwise the loop would end only at its next scheduleUpdate check.
        if (listeners.isEmpty()) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine("Removed positioning listener, no remaining listeners");
            }
            handler.removeCallbacks(updateRunnable);
        }
    }

}
