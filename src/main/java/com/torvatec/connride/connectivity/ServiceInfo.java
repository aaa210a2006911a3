/*
 * Describes one connection endpoint, either found by network service discovery or made for
 * Bluetooth, and renders it as command strings. The type field picks the format: "tcp" strings use
 * host and port, "bt" strings use the UUID and an address. createBluetooth is the factory that
 * sets type and the UUID validity flag.
 */
package com.torvatec.connride.connectivity;

import android.bluetooth.BluetoothAdapter;
import android.net.nsd.NsdServiceInfo;

import java.net.InetAddress;

public class ServiceInfo {
    private enum ServiceInfoType {
        SERVICE_INFO_TYPE_WIFI,
        SERVICE_INFO_TYPE_BT,
    }

    /**
     * When null, neither isWifi nor isBluetooth holds and every command method falls through to
     * its empty-string result.
     */
    private ServiceInfoType type;

    private String hostName;
    private int port;
    private String uuid;
    private String address;
    private String btName;
    private boolean validUuid;

    private String serviceName;
    private ServiceInfo(String serviceName, String hostName, int port) {
        this.serviceName = serviceName;
        this.hostName = hostName;
        this.port = port;
    }

    private ServiceInfo(String btName, String address, String uuid) {
        this.btName = btName;
        this.address = address;
        this.uuid = uuid;
    }

    public ServiceInfo(NsdServiceInfo serviceInfo) {
        this.type = ServiceInfoType.SERVICE_INFO_TYPE_WIFI;
        this.serviceName = serviceInfo.getServiceName();
        // getHost is null until the service is resolved; hostName then stays null.
        if(serviceInfo.getHost() != null)
            this.hostName = serviceInfo.getHost().getHostName();
        this.port = serviceInfo.getPort();
    }

    public static ServiceInfo createBluetooth(String btName, String address, String uuid, boolean valider) {
        ServiceInfo serviceInfo = new ServiceInfo(btName, address, uuid);
        serviceInfo.type = ServiceInfoType.SERVICE_INFO_TYPE_BT;
        // Reported by hasValidUuid and appended by toString.
        serviceInfo.validUuid = valider;
        return serviceInfo;
    }

    public String getCommand() {
        if (isWifi()) {
            try {
                // Uses the local machine's host name, not the hostName field; any lookup failure
                // yields "".
                return "tcp -h " + InetAddress.getLocalHost().getHostName();
            } catch (Exception e) {
                return "";
            }
        } else if (isBluetooth()) {
            return "bt -u " + getUuid();
        }

        return "";
    }

    public String getAddress() {
        return address;
    }

    public String getUuid() {
        return uuid;
    }

    public String getHostName2() {
        return hostName;
    }

    public int getPort() {
        return port;
    }

    public boolean hasValidUuid() {
        return validUuid;
    }

    public boolean isBluetooth() {
        return type == ServiceInfoType.SERVICE_INFO_TYPE_BT;
    }

    public boolean isWifi() {
        return type == ServiceInfoType.SERVICE_INFO_TYPE_WIFI;
    }

    public String getFullCommand() {
        String result = "";
        if (isWifi()) {
            // For example, hostName "h" and port 5000 give "tcp -z -h h -p 5000".
            result = "tcp -z -h " + getHostName2() + " -p " + getPort();
        } else if (isBluetooth()) {
            // The address is wrapped in double quotes after "-a".
            result = "bt -u " + getUuid() + " -a \"" + getAddress() + "\"";
        }
        return result;
    }

    public String getCommandWithAddress() {
        if (isWifi()) {
            return getCommand();
        } else if (isBluetooth()) {
            // Appends this device's own adapter address, quoted, to the short "bt -u <uuid>"
            // command.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            String localAddress = adapter.getAddress();
            return getCommand() + " -a \"" + localAddress + "\"";
        }
        return "";
    }

    @Override
    public String toString() {
        // Only Bluetooth entries carry the validity flag; others print just the full command.
        if (isBluetooth()) {
            return getFullCommand() + ", hasValidUuid=" + validUuid;
        }
        return getFullCommand();
    }
}
