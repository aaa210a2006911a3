package com.bosch.myspin.launcherlib;

/** Settings of the mySPIN connection. */
public interface MySpinSettings {
}
