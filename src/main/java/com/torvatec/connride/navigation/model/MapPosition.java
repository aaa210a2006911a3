/*
 * Extends a geographic position with the kind of source it came from and an optional link to the
 * unprocessed position behind it. The copy constructor carries both extras across, while building
 * from a plain GeoPosition leaves the type as NO_POSITION and the raw position null.
 */
package com.torvatec.connride.navigation.model;

import android.location.Location;

/**
 * This class represents a position as reported by the map engine.
 * <p>
 * It can be used to check the source of the location.
 *
 */
public class MapPosition extends GeoPosition {
    private PositionType mPositionType = PositionType.NO_POSITION;
    /**
     * Marked transient, so default Java serialization leaves it out.
     */
    private transient MapPosition rawPosition;
    /** The speed limit at the position (NaN when the map has none) and the street's name. */
    private float speedLimit = Float.NaN;
    private String streetName = "";
    /** The GPS provider's last raw fix and its status, as the positioning reports them. */
    private Location gpsLocation;
    private int gpsStatus;
    /** Whether the position lies in a tunnel, where the GPS fix is expected to be lost. */
    private boolean inTunnel;
    /** The city at the position, shown where the street has no name. */
    private String cityName;

    public MapPosition() {
        // Passes NaN for both values, so an empty instance holds no usable coordinates.
        super(Double.NaN, Double.NaN);
    }

    public MapPosition(final MapPosition mapPosition) {
        super(mapPosition);
        this.mPositionType = mapPosition.mPositionType;
        // The raw position is shared between the copies, not duplicated.
        this.rawPosition = mapPosition.rawPosition;
        this.speedLimit = mapPosition.speedLimit;
        this.streetName = mapPosition.streetName;
        this.gpsLocation = mapPosition.gpsLocation;
        this.gpsStatus = mapPosition.gpsStatus;
        this.inTunnel = mapPosition.inTunnel;
        this.cityName = mapPosition.cityName;
    }

    public MapPosition(final GeoPosition geoPosition) {
        super(geoPosition);
    }

    public PositionType getPositionType() {
        return mPositionType;
    }

    public MapPosition getRawPosition() {
        return rawPosition;
    }

    public void setPositionType(final PositionType positionSourceType) {
        this.mPositionType = positionSourceType;
    }

    public void setRawPosition(final MapPosition rawPosition) {
        this.rawPosition = rawPosition;
    }

    public float getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(final float speedLimit) {
        this.speedLimit = speedLimit;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(final String streetName) {
        this.streetName = streetName;
    }

    public Location getGpsLocation() {
        return gpsLocation;
    }

    public void setGpsLocation(final Location gpsLocation) {
        this.gpsLocation = gpsLocation;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(final String cityName) {
        this.cityName = cityName;
    }

    public boolean isInTunnel() {
        return inTunnel;
    }

    public void setInTunnel(final boolean inTunnel) {
        this.inTunnel = inTunnel;
    }

    public int getGpsStatus() {
        return gpsStatus;
    }

    public void setGpsStatus(final int gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    /**
     * This describes possible source types for positions.
     */
    public enum PositionType {
        GNSS, STATIC, SIMULATION, NO_POSITION
    }
}
