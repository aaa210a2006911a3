package com.torvatec.connride.navigation.model;

/** The eight compass directions, each covering 45 degrees of heading. */
public enum CardinalDirection {
    NORTH, NORTH_EAST, EAST, SOUTH_EAST, SOUTH, SOUTH_WEST, WEST, NORTH_WEST;

    /** The direction of a heading in degrees (0 = north, clockwise); null for NaN. */
    public static CardinalDirection valueOf(final double heading) {
        if (Double.isNaN(heading)) {
            return null;
        }
        final double normalized = ((heading % 360) + 360) % 360;
        return values()[(int) Math.round(normalized / 45.0) % 8];
    }
}
