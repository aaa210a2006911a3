/*
 * Mirrors the library's Wi-Fi P2P connection errors as a package enum. The valueOf overload maps
 * each library error to the constant of the same name, and returns null for null input or for any
 * value without a case here.
 */
package com.torvatec.connride.mona.wifi.myspin;

import com.bosch.myspin.wifi.WifiP2pConnectionError;

public enum MySpinWifiP2pConnectionError {
  DISCOVERY_NOT_STARTED,
  DISCOVERY_NOT_STOPPED,
  WRONG_PEER,
  CONNECT_ERROR,
  ADAPTER_BUSY;

  public static MySpinWifiP2pConnectionError valueOf(WifiP2pConnectionError error)
  {
    // The null check has to come first because switching on a null enum throws
    // NullPointerException.
    if (error == null) {
      return null;
    }
    switch (error) {
      case DISCOVERY_NOT_STARTED:
        return DISCOVERY_NOT_STARTED;
      case DISCOVERY_NOT_STOPPED:
        return DISCOVERY_NOT_STOPPED;
      case WRONG_PEER:
        return WRONG_PEER;
      case CONNECT_ERROR:
        return CONNECT_ERROR;
      case ADAPTER_BUSY:
        return ADAPTER_BUSY;
      default:
        return null;
    }
  }
}
