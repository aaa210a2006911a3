package com.bosch.myspin.launcherlib;

/** The state of the connection to a mySPIN head unit. */
public enum MySpinConnectionState {
    DISCONNECTED, CONNECTING, CONNECTED
}
