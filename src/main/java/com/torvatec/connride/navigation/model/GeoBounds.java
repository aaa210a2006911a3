/*
 * Keeps a latitude/longitude box as four mutable limits that start inverted (min at +infinity, max
 * at -infinity), so the first extend sets every limit to that point and isValid stays false until
 * then. The constructors, extend, union, expand and pad change this box in place and return it, so
 * calls can chain. expand and pad leave an invalid box as it is. The corner getters build new
 * GeoPosition objects from the limits.
 */
package com.torvatec.connride.navigation.model;

import java.io.Serializable;
import java.util.Collection;

/**
 * The smallest latitude/longitude box holding a set of positions. An empty box holds nothing and is
 * not valid; extending it with a position makes it that one point.
 */
public class GeoBounds implements Serializable {

    /**
     * One shared instance that extend, expand and pad would change for every user; empty() gives a
     * fresh box to grow.
     */
    public static final GeoBounds EMPTY = new GeoBounds();

    private double minLatitude = Double.POSITIVE_INFINITY;
    private double minLongitude = Double.POSITIVE_INFINITY;
    private double maxLatitude = Double.NEGATIVE_INFINITY;
    private double maxLongitude = Double.NEGATIVE_INFINITY;

    public GeoBounds() {
    }

    public GeoBounds(final GeoPosition first, final GeoPosition second) {
        extend(first);
        extend(second);
    }

    public GeoBounds(final Collection<? extends GeoPosition> positions) {
        for (final GeoPosition position : positions) {
            extend(position);
        }
    }

    public static GeoBounds empty() {
        return new GeoBounds();
    }

    public boolean isValid() {
        // An empty box fails both checks because +infinity is above -infinity, while a single
        // point passes with equal limits.
        return minLatitude <= maxLatitude && minLongitude <= maxLongitude;
    }

    public GeoBounds extend(final GeoPosition position) {
        // A null position is ignored and leaves the box unchanged.
        if (position != null) {
            minLatitude = Math.min(minLatitude, position.getLatitude());
            maxLatitude = Math.max(maxLatitude, position.getLatitude());
            minLongitude = Math.min(minLongitude, position.getLongitude());
            maxLongitude = Math.max(maxLongitude, position.getLongitude());
        }
        return this;
    }

    public GeoBounds extend(final GeoBounds other) {
        // An empty other box is skipped because its infinite corners would stretch this box to
        // infinity; a valid one is merged through its two corners.
        if (other != null && other.isValid()) {
            extend(other.getMin());
            extend(other.getMax());
        }
        return this;
    }

    public GeoBounds union(final GeoBounds other) {
        return extend(other);
    }

    /** Scales the box around its center by [factor]. */
    public GeoBounds expand(final double factor) {
        if (isValid()) {
            // For example, latitudes 10..20 with factor 2 give a half of 10 around 15, so 5..25; a
            // negative factor puts min above max and makes the box invalid.
            final double halfLatitude = (maxLatitude - minLatitude) * factor / 2;
            final double halfLongitude = (maxLongitude - minLongitude) * factor / 2;
            // The center and halves come from the old limits, before any limit is overwritten.
            final GeoPosition center = getCenter();
            minLatitude = center.getLatitude() - halfLatitude;
            maxLatitude = center.getLatitude() + halfLatitude;
            minLongitude = center.getLongitude() - halfLongitude;
            maxLongitude = center.getLongitude() + halfLongitude;
        }
        return this;
    }

    /** Widens the box by [degrees] on every side. */
    public GeoBounds pad(final double degrees) {
        if (isValid()) {
            // A negative amount shrinks the box, and more than half the span makes it invalid.
            minLatitude -= degrees;
            maxLatitude += degrees;
            minLongitude -= degrees;
            maxLongitude += degrees;
        }
        return this;
    }

    public boolean contains(final GeoPosition position) {
        // An invalid box contains nothing; on a valid box a null position throws, unlike extend,
        // which ignores it.
        return isValid() && position.getLatitude() >= minLatitude && position.getLatitude() <= maxLatitude
                && position.getLongitude() >= minLongitude && position.getLongitude() <= maxLongitude;
    }

    public GeoPosition getCenter() {
        // On an empty box each sum is infinity minus infinity, so both coordinates are NaN.
        return new GeoPosition((minLatitude + maxLatitude) / 2, (minLongitude + maxLongitude) / 2);
    }

    /** South-west corner. */
    public GeoPosition getMin() {
        return new GeoPosition(minLatitude, minLongitude);
    }

    /** North-east corner. */
    public GeoPosition getMax() {
        return new GeoPosition(maxLatitude, maxLongitude);
    }

    public GeoPosition getSouthWest() {
        return getMin();
    }

    public GeoPosition getNorthEast() {
        return getMax();
    }

    public GeoPosition getNorthWest() {
        return new GeoPosition(maxLatitude, minLongitude);
    }

    public GeoPosition getSouthEast() {
        return new GeoPosition(minLatitude, maxLongitude);
    }

    /**
     * The same corner as getNorthWest: highest latitude, lowest longitude.
     */
    public GeoPosition getTopLeft() {
        return new GeoPosition(maxLatitude, minLongitude);
    }

    /**
     * The same corner as getSouthEast: lowest latitude, highest longitude.
     */
    public GeoPosition getBottomRight() {
        return new GeoPosition(minLatitude, maxLongitude);
    }

    @Override
    public String toString() {
        return "GeoBounds(" + minLatitude + ", " + minLongitude + " - " + maxLatitude + ", " + maxLongitude + ")";
    }
}
