/*
 * The mySPIN SDK's holder of the accessory connection in this package (serverimpl's
 * ConnectionHolder is the other version's, kept out): one shared object with the descriptor of
 * the opened USB accessory and the accessory itself, which AoapProxyActivity stores before it
 * starts the mySPIN service. Declared nowhere in the tree; written from that caller.
 */
package com.bosch.myspin;

import android.hardware.usb.UsbAccessory;
import android.os.ParcelFileDescriptor;

final class AudioStateHolder {
    private static final AudioStateHolder INSTANCE = new AudioStateHolder();

    private ParcelFileDescriptor fileDescriptor;
    private UsbAccessory accessory;

    private AudioStateHolder() {
    }

    static AudioStateHolder getInstance() {
        return INSTANCE;
    }

    /** A new descriptor replaces the one held before. */
    synchronized void setFileDescriptor(ParcelFileDescriptor fileDescriptor) {
        this.fileDescriptor = fileDescriptor;
    }

    synchronized void setAccessory(UsbAccessory accessory) {
        this.accessory = accessory;
    }
}
