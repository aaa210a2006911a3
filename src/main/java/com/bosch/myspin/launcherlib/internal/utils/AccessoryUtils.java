package com.bosch.myspin.launcherlib.internal.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbAccessory;
import android.os.Build;

/** Helpers around the head unit's USB accessory and the apps on the phone. */
public final class AccessoryUtils {

    /** The head unit families that the launcher treats apart, by the accessory's model. */
    public enum HeadUnitType { JLR_PCV, JLR_NGI, JLR_NLI, OTHER }

    /** The oldest Android version on which the launcher library runs. */
    private static final int MIN_SUPPORTED_SDK = Build.VERSION_CODES.O;

    private AccessoryUtils() {
    }

    /** Whether the launcher library may run on this phone's Android version. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= MIN_SUPPORTED_SDK;
    }

    public static HeadUnitType getHeadUnitType(UsbAccessory accessory) {
        String model = accessory.getModel() == null ? "" : accessory.getModel().toUpperCase();
        if (model.contains("PCV")) {
            return HeadUnitType.JLR_PCV;
        } else if (model.contains("NGI")) {
            return HeadUnitType.JLR_NGI;
        } else if (model.contains("NLI")) {
            return HeadUnitType.JLR_NLI;
        }
        return HeadUnitType.OTHER;
    }

    /** The label of the app with the given package, or the package name when it is not installed. */
    public static String getLabel(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return String.valueOf(packageManager.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
