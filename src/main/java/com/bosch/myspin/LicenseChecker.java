package com.bosch.myspin;

/**
 * The check of the mySPIN launcher licence. The licence is issued to the app's maker for its
 * launcher; this build holds none, so {@link #getLicense()} gives null and every check that needs
 * a licence refuses.
 */
public final class LicenseChecker {

    private static final LicenseChecker INSTANCE = new LicenseChecker();

    private LicenseChecker() {
    }

    public static LicenseChecker getInstance() {
        return INSTANCE;
    }

    /** The launcher's licence; null, as no licence is installed. */
    public static Object getLicense() {
        return null;
    }
}
