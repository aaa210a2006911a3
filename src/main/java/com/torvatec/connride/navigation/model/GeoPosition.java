/*
 * Stores a geographic point in degrees, with optional elevation, heading, speed and accuracy, and
 * computes bearing and great-circle distance between points. Optional values use NaN (elevation,
 * heading, speed) or a negative number (accuracy) to mean undefined, and the has... methods test
 * for those markers. Coordinates can be read and written in degrees or as integer micro-degrees.
 * isValid checks that both coordinates are numbers within range before distanceTo does any math.
 */
package com.torvatec.connride.navigation.model;

import java.io.Serializable;

import util.EqualsUtil;

public class GeoPosition implements Serializable {

    /**
     * Both coordinates are NaN, so isValid returns false for this instance and distanceTo returns
     * NaN.
     */
    public static final GeoPosition INVALID = new GeoPosition(Double.NaN, Double.NaN);

    private static final double EARTH_RADIUS_IN_METERS = 6371000.0d;

    /**
     * Latitude in degrees
     */
    private double latitude;

    /**
     * Longitude in degrees
     */
    private double longitude;

    private double elevation;

    private double heading = Double.NaN;

    private float speed = Float.NaN;

    private long time = 0L;

    /**
     * Defaults to 0, which hasAccuracy counts as defined; only a negative value marks accuracy as
     * unknown.
     */
    private int accuracy = 0;

    /**
     * True if the source of this {@link GeoPosition} is not the actual GPS location,
     * but a fallback location.
     */
    private boolean isFallbackLocation = false;

    /**
     * Copies every field, including time and the fallback flag; the source must be non-null.
     */
    public GeoPosition(GeoPosition geoPosition) {
        this(geoPosition.latitude, geoPosition.longitude, geoPosition.elevation);
        heading = geoPosition.heading;
        speed = geoPosition.speed;
        time = geoPosition.time;
        accuracy = geoPosition.accuracy;
        isFallbackLocation = geoPosition.isFallbackLocation;
    }

    public GeoPosition(double latitude, double longitude, double elevation) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.elevation = elevation;
    }

    public GeoPosition(double latitude, double longitude) {
        this(latitude, longitude, Double.NaN);
    }

    /**
     * Overload pitfall: int arguments select this constructor. new GeoPosition(48, 11) means
     * 0.000048 and 0.000011 degrees, while 48137000 and 11575000 give 48.137 and 11.575.
     */
    public GeoPosition(int latitudeMicroDegrees, int longitudeMicroDegrees) {
        this(latitudeMicroDegrees / 1000000.0d, longitudeMicroDegrees / 1000000.0d, Double.NaN);
    }

    /**
     * Checks run in order: null first so the calls after it cannot fail, then range validity, then
     * the exact 0/0 point.
     */
    public static boolean isNotNullAndValidAndNotZero(GeoPosition geoPosition) {
        return geoPosition != null
                && geoPosition.isValid()
                && !geoPosition.isZeroCoordinate();
    }

    /**
     * Initial bearing on a sphere, in degrees clockwise from north. Example: from (0, 0) to (0,
     * 1), y = sin(1°) and x = 0, so atan2 gives 90 and the result is 90. Toward (0, -1), atan2
     * gives -90, which +360 and %360 turn into 270. No validity check is made, so NaN coordinates
     * give NaN.
     */
    public double bearingTo(GeoPosition location) {
        double longDiff = Math.toRadians(location.getLongitude()) - Math.toRadians(getLongitude());
        double lat1 = Math.toRadians(getLatitude());
        double lat2 = Math.toRadians(location.getLatitude());
        double y = Math.sin(longDiff) * Math.cos(lat2);
        double x = (Math.cos(lat1) * Math.sin(lat2)) - (Math.sin(lat1) * Math.cos(lat2) * Math.cos(longDiff));
        return (Math.toDegrees(Math.atan2(y, x)) + 360.0d) % 360.0d; // Normalize to positive (or zero) degrees
    }

    /**
     * Haversine great-circle distance in meters. Example: from (0, 0) to (1, 0), latDiff is about
     * 0.017453 rad and a is about 7.615e-5. c then equals latDiff, and the result is about 111195
     * m.
     */
    public double distanceTo(GeoPosition location) {
        if (!isValid() || !location.isValid()) {
            return Double.NaN;
        }

        double latDiff = Math.toRadians((location.latitude - latitude));
        double lonDiff = Math.toRadians((location.longitude - longitude));
        double a = Math.sin(latDiff / 2) * Math.sin(latDiff / 2) +
                Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(location.latitude)) *
                        Math.sin(lonDiff / 2) * Math.sin(lonDiff / 2);
        double c = 2.0d * Math.atan2(Math.sqrt(a), Math.sqrt(1.0d - a));

        return EARTH_RADIUS_IN_METERS * c;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof GeoPosition)) {
            return false;
        }
        GeoPosition b = (GeoPosition) object;
        // Time and the fallback flag are not compared, so two positions with the same values but
        // different times are equal.
        return EqualsUtil.equalDoubles(b.latitude, latitude)
                && EqualsUtil.equalDoubles(b.longitude, longitude)
                && EqualsUtil.equalDoubles(b.elevation, elevation)
                && EqualsUtil.equalDoubles(b.heading, heading)
                && EqualsUtil.equalNumbers(b.speed, speed)
                && EqualsUtil.equalNumbers(b.accuracy, accuracy);
    }

    /**
     * Returns the accuracy.
     * Be careful: Use has... before calling this method.
     * @return the accuracy
     */
    public int getAccuracy() {
        return accuracy;
    }

    public CardinalDirection getCardinalDirection() {
        // heading defaults to NaN, so check hasHeading before relying on the result.
        return CardinalDirection.valueOf(heading);
    }

    /**
     * Returns the elevation.
     * Be careful: Use has... before calling this method.
     * @return the elevation
     */
    public double getElevation() {
        return elevation;
    }

    /**
     * Returns the heading.
     * Be careful: Use has... before calling this method.
     * @return the heading
     */
    public double getHeading() {
        return heading;
    }

    /**
     * @return True if the source of this {@link GeoPosition} is not the actual GPS location, but a fallback location.
     */
    public boolean getIsFallbackLocation() {
        return isFallbackLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLatitudeMicroDegrees() {
        // Rounds to the nearest micro-degree: 48.1371234 becomes 48137123. Valid latitudes give at
        // most 90000000 and valid longitudes at most 180000000, both within int range.
        return (int) Math.round(latitude * 1000000.0d);
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLongitudeMicroDegrees() {
        return (int) Math.round(longitude * 1000000.0d);
    }

    /**
     * Returns the speed.
     * Be careful: Use has... before calling this method.
     * @return the speed
     */
    public float getSpeed() {
        return speed;
    }

    /**
     * Returns the time.
     * @return the time
     */
    public long getTime() {
        return time;
    }

    /**
     * @return True if indicates the accuracy is defined
     */
    public boolean hasAccuracy() {
        return accuracy >= 0;
    }

    /**
     * @return True if indicates the elevation is defined
     */
    public boolean hasElevation() {
        return !Double.isNaN(elevation);
    }

    /**
     * @return True if indicates the heading is defined
     */
    public boolean hasHeading() {
        return !Double.isNaN(heading);
    }

    /**
     * @return True if indicates the speed is defined
     */
    public boolean hasSpeed() {
        return !Float.isNaN(speed);
    }

    @Override
    public int hashCode() {
        // Truncating cast of a weighted sum: lat 48.1, lon 11.5 and elevation 500 give 48.1 + 80.5
        // + 6500 = 6628.6, so the hash is 6628. With elevation NaN, the default for the
        // two-argument and int constructors, the sum is NaN and the cast yields 0.
        return (int) (latitude + longitude * 7 + elevation * 13);
    }

    /**
     * @return True if the geo position is valid and can be queried.
     */
    public boolean isValid() {
        // Bounds are inclusive, so a latitude of exactly 90 or a longitude of -180 is valid. The
        // setters do no checking, so setLatitude(100) makes this return false.
        return !Double.isNaN(longitude) && !Double.isNaN(latitude) &&
                longitude >= -180.0d && longitude <= 180.0d &&
                latitude >= -90.0d && latitude <= 90.0d;
    }

    public boolean isZeroCoordinate() {
        // Exact comparison, so 0.0000001 does not count as zero; isNotNullAndValidAndNotZero uses
        // this to reject the 0/0 point.
        return (latitude == 0.0d) && (longitude == 0.0d);
    }

    /**
     * Sets the accuracy.
     * @param accuracy the accuracy
     */
    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * Sets the elevation.
     * @param elevation The elevation
     */
    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    /**
     * Sets the heading.
     * @param heading The heading
     */
    public void setHeading(double heading) {
        this.heading = heading;
    }

    /**
     * @param isFallbackLocation True if the source of this {@link GeoPosition} is not the actual GPS location, but a fallback location.
     */
    public void setIsFallbackLocation(boolean isFallbackLocation) {
        this.isFallbackLocation = isFallbackLocation;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLatitudeMicroDegrees(int latitudeMicroDegrees) {
        latitude = latitudeMicroDegrees / 1000000.0d;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLongitudeMicroDegrees(int longitudeMicroDegrees) {
        longitude = longitudeMicroDegrees / 1000000.0d;
    }

    /**
     * Sets the speed.
     * @param speed The speed
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Sets the time.
     * @param time The time
     */
    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("lat=").append(latitude);
        sb.append(", lon=").append(longitude);
        if (hasElevation()) {
            sb.append(", alt=").append(elevation);
        }
        if (hasHeading()) {
            sb.append(", heading=").append(heading);
        }
        if (hasSpeed()) {
            sb.append(", speed=").append(speed);
        }
        if (hasAccuracy()) {
            sb.append(", accuracy=").append(accuracy);
        }
        sb.append(", isFallbackLocation=").append(isFallbackLocation);
        sb.append("]");

        return sb.toString();
    }
}
