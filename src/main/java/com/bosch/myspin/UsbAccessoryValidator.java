/*
 * Opens an Android USB accessory only when it is the first entry in UsbManager's accessory list
 * and the returned descriptor number is above 0. It returns null on null arguments, a mismatch or
 * a non-positive descriptor. A SecurityException is logged and also gives null. isAttachedIntent
 * accepts only the package's attach action with its boolean extra set.
 */
package com.bosch.myspin;

import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import com.bosch.myspin.serversdk.utils.Logger;

final class UsbAccessoryValidator {

    private static final Logger.LogComponent logComponent = Logger.LogComponent.ConnLifecycle;

    static ParcelFileDescriptor openAccessory(final UsbManager usbManager, final UsbAccessory accessory) {
        if (usbManager == null || accessory == null) {
            return null;
        }
        try {
            final UsbAccessory[] accessories = usbManager.getAccessoryList();
            final ParcelFileDescriptor parcelFileDescriptor;
            // Only the first listed accessory is compared; a matching accessory further down the
            // list is not opened.
            if (accessories != null && accessories.length > 0 && accessories[0].equals(accessory)) {
                parcelFileDescriptor = usbManager.openAccessory(accessory);
            } else {
                parcelFileDescriptor = null;
            }
            // Descriptor 0 is rejected as well as negative ones.
            if (parcelFileDescriptor != null && parcelFileDescriptor.getFd() > 0) {
                return parcelFileDescriptor;
            } else {
                return null;
            }
        } catch (final SecurityException e) {
            Logger.logWarning(logComponent, "AccessoryValidator/User denied permission for our app to use the aoap connection");
            return null;
        }

    }

    static boolean isAttachedIntent(final Intent intent) {
        if (intent != null && "com.bosch.myspin.ACTION_ACCESSORY_ATTACHED".equals(intent.getAction())) {
            // Returns false when the extra is absent.
            return intent.getBooleanExtra("com.bosch.myspin.EXTRA_ATTACHED_ACCESSORY", false);
        }
        return false;
    }

}
