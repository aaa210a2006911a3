package com.bosch.myspin.serversdk.utils;

/** Small calculations of the server SDK. */
public final class Utils {

    private static final double MILLIMETERS_PER_INCH = 25.4;

    private Utils() {
    }

    /**
     * The density in dots per inch of a screen of the given size in pixels and millimeters, from
     * its diagonals; 0 when the physical size is unknown (0 x 0).
     */
    public static int calculateDensity(int widthPixels, int heightPixels, int widthMillimeters, int heightMillimeters) {
        double diagonalInches = Math.hypot(widthMillimeters, heightMillimeters) / MILLIMETERS_PER_INCH;
        if (diagonalInches == 0) {
            return 0;
        }
        return (int) Math.round(Math.hypot(widthPixels, heightPixels) / diagonalInches);
    }
}
