/*
 * Mirrors the library's Wi-Fi P2P connection states as a package enum. The valueOf overload maps
 * each library state to the constant of the same name, and returns null for null input or for any
 * value without a case here.
 */
package com.torvatec.connride.mona.wifi.myspin;

import com.bosch.myspin.wifi.WifiP2pConnectionState;

public enum MySpinWifiP2pConnectionState {
  DISCOVERING,
  CONNECTING,
  CONNECTED,
  DISCONNECTED,
  DISABLED,
  ERROR,
  TIMEOUT;

  public static MySpinWifiP2pConnectionState valueOf(WifiP2pConnectionState state)
  {
    // Checked before the switch, since switching on a null enum throws NullPointerException.
    if (state == null) {
      return null;
    }
    switch (state) {
      case DISCOVERING:
        return DISCOVERING;
      case CONNECTING:
        return CONNECTING;
      case CONNECTED:
        return CONNECTED;
      case DISCONNECTED:
        return DISCONNECTED;
      case DISABLED:
        return DISABLED;
      case ERROR:
        return ERROR;
      case TIMEOUT:
        return TIMEOUT;
      default:
        return null;
    }
  }
}
