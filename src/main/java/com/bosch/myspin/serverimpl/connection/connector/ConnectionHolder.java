/*
 * Keeps, in one shared instance, the current USB file descriptor, the current socket, and the
 * head-unit type detected from the USB accessory strings or the UDP broadcast identification. Each
 * configureIviType call runs its checks in a fixed order and stores the first match, or UNKNOWN if
 * nothing matches. The descriptor and socket are guarded by the object lock. The type sits in an
 * AtomicReference, so getIviType and resetIviType can be called without that lock.
 */
package com.bosch.myspin.serverimpl.connection.connector;

import android.hardware.usb.UsbAccessory;
import android.os.ParcelFileDescriptor;

import com.bosch.myspin.serverimpl.connection.detector.AccessoryList;
import com.bosch.myspin.serverimpl.connection.detector.UdpBroadcast;
import com.bosch.myspin.serversdk.utils.Logger;

import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This class holds the current {@link ParcelFileDescriptor} or {@link Socket} of the connection and the detected
 * IVI type.
 * </p>
 * <strong>ATTENTION:</strong> There is only one object of this type at runtime. <br/>
 * When a new handle is set, the previously set handle is overwritten.
 */
public class ConnectionHolder implements IviTypeProvider {
    private static final String BSOT_MANUFACTURER = "BSOT";
    private static final String MLA_MANUFACTURER = "MBA";

    private static final String LOG_CLASS = "ConnectionHolder/";

    private static final String NLI_MANUFACTURER = "Denso";
    private static final String NLI_SERIAL_NR = "12345678";

    private static final String NGI_MANUFACTURER[] = {"Jaguar", "Land Rover"};
    private static final List<String> NGI_MANUFACTURERS = Arrays.asList(NGI_MANUFACTURER);
    private static final String NGI_MODEL[] = {"Jaguar", "Land Rover"};
    private static final List<String> NGI_MODELS = Arrays.asList(NGI_MODEL);

    private static final String PCV_MANUFACTURER = "Denso";
    private static final String PCV_MODEL = "JLR-PCV-Gen2.1";
    private static final String PCV_SERIAL_NR = "serial_number";

    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance always
     * returns this object.
     */
    private static final ConnectionHolder INSTANCE = new ConnectionHolder();

    private ParcelFileDescriptor fileDescriptor;
    private Socket socket;
    /**
     * Starts as UNKNOWN and returns to UNKNOWN whenever a configureIviType call finds no match, or
     * when resetIviType runs.
     */
    private final AtomicReference<IviType> iviTypeRef = new AtomicReference<IviType>(IviType.UNKNOWN);

    private ConnectionHolder() {
    }

    public void configureIviType(final UsbAccessory usbAccessory) {
        // NGI is tested first, then NLI, then PCV. NLI and PCV both need manufacturer "Denso" but
        // different serial numbers, so at most one of them can match.
        if (checkIfUsbAccessoryIsNgi(usbAccessory)) {
            iviTypeRef.set(IviType.NGI);
        } else if (checkIfUsbAccessoryIsNli(usbAccessory)) {
            iviTypeRef.set(IviType.NLI);
        } else if (checkIfUsbAccessoryIsPCV(usbAccessory)) {
            iviTypeRef.set(IviType.PCV);
        } else {
            iviTypeRef.set(IviType.UNKNOWN);
        }
    }

    public void configureIviType(final UdpBroadcast broadcast) {
        // A broadcast whose identification has no MANUFACTURER entry, or any other manufacturer,
        // results in UNKNOWN.
        if (checkIfBroadcastIdentificationIsMla(broadcast)) {
            iviTypeRef.set(IviType.MLA);
        } else if (checkIfBroadcastIdentificationIsBsot(broadcast)) {
            iviTypeRef.set(IviType.BSOT);
        } else {
            iviTypeRef.set(IviType.UNKNOWN);
        }
    }

    private boolean checkIfBroadcastIdentificationIsBsot(final UdpBroadcast broadcast) {
        // The containsKey test keeps a missing entry false, even though equals on a null value
        // would also be false.
        return (broadcast.getIdentification().containsKey(AccessoryList.Property.MANUFACTURER))
                && (BSOT_MANUFACTURER.equals(broadcast.getIdentification().get(AccessoryList.Property.MANUFACTURER)));
    }

    private boolean checkIfBroadcastIdentificationIsMla(final UdpBroadcast broadcast) {
        return (broadcast.getIdentification().containsKey(AccessoryList.Property.MANUFACTURER))
                && (MLA_MANUFACTURER.equals(broadcast.getIdentification().get(AccessoryList.Property.MANUFACTURER)));
    }

    private boolean checkIfUsbAccessoryIsNgi(final UsbAccessory usbAccessory) {
        String manufacturer = usbAccessory.getManufacturer();
        String model = usbAccessory.getModel();
        // Manufacturer and model must be non-empty and identical, and each must also be in its
        // list. For example, "Jaguar"/"Jaguar" passes, but "Jaguar"/"Land Rover" fails, even
        // though both strings are listed.
        boolean accessoryValidated = !manufacturer.isEmpty() && !model.isEmpty() && manufacturer.equals(model);
        boolean accessoryConfigured = NGI_MANUFACTURERS.contains(manufacturer) && NGI_MODELS.contains(model);

        return accessoryValidated && accessoryConfigured;
    }

    private boolean checkIfUsbAccessoryIsNli(final UsbAccessory usbAccessory) {
        String manufacturer = usbAccessory.getManufacturer();
        String serial = usbAccessory.getSerial();

        // The manufacturer is compared ignoring case and the serial exactly; a null serial gives
        // false.
        return manufacturer.equalsIgnoreCase(NLI_MANUFACTURER) && serial != null && serial.equals(NLI_SERIAL_NR);
    }

    private boolean checkIfUsbAccessoryIsPCV(final UsbAccessory usbAccessory) {
        String manufacturer = usbAccessory.getManufacturer();
        String serial = usbAccessory.getSerial();
        String model = usbAccessory.getModel();

        // The same manufacturer as NLI, so only the serial and the exact model tell the two apart;
        // a null serial gives false.
        return manufacturer.equalsIgnoreCase(PCV_MANUFACTURER)
                && serial != null && serial.equals(PCV_SERIAL_NR)
                && model.equals(PCV_MODEL);
    }

    /**
     * @return the instance of this class, can not be null
     */
    public static ConnectionHolder getInstance() {
        return INSTANCE;
    }

    /**
     * @return the file descriptor when available, may be null
     */
    public synchronized ParcelFileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    @Override
    public IviType getIviType() {
        return iviTypeRef.get();
    }

    /**
     * @return the socket when available, may be null
     */
    public synchronized Socket getSocket() {
        return socket;
    }

    @Override
    public synchronized boolean isBsot() {
        return iviTypeRef.get() == IviType.BSOT;
    }

    @Override
    public synchronized boolean isMla() {
        return iviTypeRef.get() == IviType.MLA;
    }

    @Override
    public synchronized boolean isNgi() {
        return iviTypeRef.get() == IviType.NGI;
    }

    @Override
    public synchronized boolean isNli() {
        return iviTypeRef.get() == IviType.NLI;
    }

    @Override
    public synchronized boolean isPcv() {
        return iviTypeRef.get() == IviType.PCV;
    }

    public void resetIviType() {
        iviTypeRef.set(IviType.UNKNOWN);
    }

    /**
     * Sets the {@link ParcelFileDescriptor}, after this change, every call of the getter will return the new value.
     * @param fileDescriptorIn a {@link ParcelFileDescriptor} , can be null
     */
    public synchronized void setFileDescriptor(final ParcelFileDescriptor fileDescriptorIn) {
        // The mismatch is only logged, and the descriptor is still stored, so a descriptor and a
        // socket can be held at the same time.
        if (null != fileDescriptorIn && null != socket) {
            Logger.logError(Logger.LogComponent.ConnectionDetector,
                    LOG_CLASS
                            + "setFileDescriptor: going to hold a fileDescriptor while a socked is hold ");
        }
        this.fileDescriptor = fileDescriptorIn;
    }

    /**
     * Sets the {@link Socket}, after this change, every call of the getter will return the new value.
     * @param socketIn a Socket - can be null
     */
    public synchronized void setSocket(final Socket socketIn) {
        // Same as setFileDescriptor, but logged as a warning; the socket is stored in every case.
        if (null != socketIn && null != fileDescriptor) {
            Logger.logWarning(Logger.LogComponent.ConnectionDetector,
                    LOG_CLASS
                            + "setSocket: going to hold a socket while a fileDescriptor is hold");
        }
        this.socket = socketIn;
    }
}
