package com.bosch.myspin;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.math.BigInteger;

/**
 * Computation of Device IDs.
 */
public class DeviceInfo {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory
            .getLogger("DeviceInfo");

    /**
     * Computes a Device ID from the Android ID and the given token.
     *
     * @param token The token combined with the Android ID
     * @param ctx   The Context
     * @return The Device ID as 64 hex digits
     */
    public static String computeDeviceId(String token, Context ctx) {
        String androidId = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The 1 makes the digest read as a positive number. The %064x format left-pads with zeros,
        // so leading zero bytes survive: a digest starting 0x00 0x1f still prints as "001f...".
        return String.format("%064x", new BigInteger(1,
                Hashes.digest(androidId + token)));
    }

    /**
     * Store deviceId in the SettingsStore
     *
     * @param deviceId to be stored
     * @param store    SettingsStore to store deviceId in.
     */
    public static void storeDeviceId(String deviceId, ConnectionListener store) {
        // The store must be a SettingsStore or the cast throws. The "deviceUUID" key must match
        // the one read in hasDeviceIdChanged.
        LOG.info("Storing new Device Id: {}", deviceId);
        SettingsStore settings = (SettingsStore) store;
        settings.putString("deviceUUID", deviceId);
        // Without commit the value put above is not persisted.
        settings.commit();
    }

    /**
     * Checks if a deviceId is different from the stored id.
     *
     * @param deviceId you want to check
     * @param store    SettingsStore that contains stored deviceId to compare deviceId with.
     */
    public static boolean hasDeviceIdChanged(String deviceId, ConnectionListener store) {
        // When nothing is stored this reads as empty, so any non-empty id counts as changed. A
        // null deviceId always counts as changed.
        String storedDeviceId = ((SettingsStore) store).getString("deviceUUID", "");
        LOG.info("Checking Device IDs: {} (current) | {} (stored)", deviceId, storedDeviceId);
        return !storedDeviceId.equals(deviceId);
    }

    /**
     * Get model of the device.
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Get manufacturer of the device.
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
