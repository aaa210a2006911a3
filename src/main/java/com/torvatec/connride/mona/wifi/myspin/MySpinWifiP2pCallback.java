/*
 * Receives the connection events that MySpinWifiP2pManager forwards, with state and error
 * converted to this package's enums.
 */
package com.torvatec.connride.mona.wifi.myspin;

public interface MySpinWifiP2pCallback {
  void onConnectionStateChanged(final MySpinWifiP2pConnectionState state, final MySpinWifiP2pConnectionError error);

  void onWifiP2pConnectionClosed();

  void onWifiP2pConnectionInitialized(final String connectionInfo);
}
