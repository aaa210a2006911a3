/*
 * Wraps the library's WifiP2pConnector: connect, disconnect and destroy calls pass straight
 * through. Its callback events are turned into MySpinWifiP2pCallback calls, with state and error
 * converted to this package's enums. initialize stores the callback and registers the adapter with
 * the connector, so events reach the caller only after it has run. The adapter reads the callback
 * field each time an event arrives, so a later initialize sends events to the new callback.
 */
package com.torvatec.connride.mona.wifi.myspin;

import android.content.Context;

import com.bosch.myspin.wifi.WifiP2pConnectionError;
import com.bosch.myspin.wifi.WifiP2pConnectionState;
import com.bosch.myspin.wifi.WifiP2pConnector;
import com.bosch.myspin.wifi.WifiP2pConnectorCallback;

public class MySpinWifiP2pManager {

  private final WifiP2pConnector connector;

  private MySpinWifiP2pCallback callback;

  public MySpinWifiP2pManager() {
    connector = new WifiP2pConnector();
  }

  public void connectWithPin(final String ssid, final String pin, final String wpsInterface, final long timeout)
  {
    connector.connectPin(ssid, pin, wpsInterface, timeout);
  }

  public void destroy(final Context context)
  {
    connector.destroy(context);
  }

  public void disconnect()
  {
    connector.disconnect();
  }

  public void initialize(final Context context, final MySpinWifiP2pCallback callback)
  {
    this.callback = callback;
    // The callback must be non-null, because each adapter method calls it without a check.
    connector.initialize(context, new WifiP2pConnectorCallback() {
      @Override
      public void onWifiP2pConnectionClosed() {
        MySpinWifiP2pManager.this.callback.onWifiP2pConnectionClosed();
      }

      @Override
      public void onWifiP2pConnectionInitialized(final String connectionInfo) {
        MySpinWifiP2pManager.this.callback.onWifiP2pConnectionInitialized(connectionInfo);
      }

      @Override
      public void onWifiP2pConnectionStateChanged(final WifiP2pConnectionState state, final WifiP2pConnectionError error) {
        // Either converted argument may be null when the library value is null or has no matching
        // constant.
        MySpinWifiP2pManager.this.callback.onConnectionStateChanged(MySpinWifiP2pConnectionState.valueOf(state), MySpinWifiP2pConnectionError.valueOf(error));
      }
    });
  }
}
