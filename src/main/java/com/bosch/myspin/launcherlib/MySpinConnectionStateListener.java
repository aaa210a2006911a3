package com.bosch.myspin.launcherlib;

/** Told of each change of the mySPIN connection state. */
public interface MySpinConnectionStateListener {
    void onMySpinConnectionStateChange(MySpinConnectionState mySpinConnectionState);
}
