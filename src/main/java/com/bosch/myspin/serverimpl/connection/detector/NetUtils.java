package com.bosch.myspin.serverimpl.connection.detector;

import com.bosch.myspin.serversdk.utils.Logger;

import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class for network helper functions.
 */
final class NetUtils {

    private static final Logger.LogComponent TAG = Logger.LogComponent.ConnectionDetector;
    private static final String LOG_CLASS = "NetUtils/";
    private static final String INTERFACE_TYPE_USB = "USB";
    private static final String INTERFACE_TYPE_WLAN = "WLAN";
    private static final String INTERFACE_TYPE_ETH = "ETH";

    /**
     * Get a Map of the IPv4 addresses of all USB, WLAN and ETH network interfaces.
     *
     *@return Map with the type of the interface
     * as a key and a List of interface addresses as a value.
     */
    private static Map<String, List<InterfaceAddress>> getIpAddress() {
        final Map<String, List<InterfaceAddress>> ethernetInterfaceIps = new HashMap<>();
        try {
            if (NetworkInterface.getNetworkInterfaces() != null) {
                final Enumeration<NetworkInterface>  netInterfaces = NetworkInterface.getNetworkInterfaces();
                while (netInterfaces.hasMoreElements()) {
                    final NetworkInterface netInterface = netInterfaces.nextElement();
                    String interfaceType = "";
                    if (isUsbInterface(netInterface.getName())) {
                        interfaceType = INTERFACE_TYPE_USB;
                    }
                    if (isWlanInterface(netInterface.getName())) {
                        interfaceType = INTERFACE_TYPE_WLAN;
                    }
                    if (isEthInterface(netInterface.getName())) {
                        interfaceType = INTERFACE_TYPE_ETH;
                    }
                    if (!interfaceType.equals("")) {
                        for (final InterfaceAddress interfaceAddress : netInterface.getInterfaceAddresses()) {
                            if (interfaceAddress.getAddress() instanceof Inet4Address) {
                                if (ethernetInterfaceIps.get(interfaceType) == null) {
                                    ethernetInterfaceIps.put(interfaceType, new ArrayList<InterfaceAddress>());
                                }
                                ethernetInterfaceIps.get(interfaceType).add(interfaceAddress);
                                Logger.logDebug(TAG, LOG_CLASS + "\t address is valid");
                            }
                        }
                    }
                }
            }
        } catch (SocketException e) {
            Logger.logError(TAG, LOG_CLASS + "getNetworkInterfaces failed:", e);
        }
        return ethernetInterfaceIps;
    }

    /**
     * Check if a given network interface is a valid ethernet interface.
     *
     *@param interfaceName Name of the given interface.
     *@return True, if the interface is a valid ethernet interface. False, if the interface is not an ethernet interface.
     */
    private static boolean isEthInterface(final String interfaceName) {
        return interfaceName.startsWith("eth");
    }

    /**
     * Check if a given network interface is a valid USB interface.
     *
     *@param interfaceName Name of the given interface.
     *@return True, if the interface is a valid USB interface. False, if the interface is not an USB interface.
     */
    private static boolean isUsbInterface(final String interfaceName) {
        return interfaceName.startsWith("usb") || interfaceName.startsWith("rndis");
    }

    /**
     * Check if a given network interface is a valid WLAN interface.
     *
     *@param interfaceName Name of the given interface.
     *@return True, if the interface is a valid WLAN interface. False, if the interface is not an WLAN interface.
     */
    private static boolean isWlanInterface(final String interfaceName) {
        return interfaceName.contains("wlan");
    }

    /**
     * Get the IP addresses of interface with the highest priority
     * in this order: USB, WLAN, ETH.
     *
     *@return List of IP addresses of the found interface or <code>Null</code> if no suitable interface is found.
     */
    static List<InterfaceAddress> pickBestMatchIpAddresses() {
        final Map<String, List<InterfaceAddress>> ethernetInterfaceIps = getIpAddress();
        List<InterfaceAddress> bestMatchIpAddresses = ethernetInterfaceIps.get(INTERFACE_TYPE_USB);
        if (bestMatchIpAddresses == null) {
            bestMatchIpAddresses = ethernetInterfaceIps.get(INTERFACE_TYPE_WLAN);
            if (bestMatchIpAddresses == null) {
                bestMatchIpAddresses = ethernetInterfaceIps.get(INTERFACE_TYPE_ETH);
                if (bestMatchIpAddresses == null) {
                    // no suitable interface was found
                    Logger.logWarning(TAG, LOG_CLASS + "No suitable network interface found! ");
                    return null;
                }
            }
        }
        return bestMatchIpAddresses;
    }
}
