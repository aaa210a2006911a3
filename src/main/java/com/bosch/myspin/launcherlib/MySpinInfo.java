package com.bosch.myspin.launcherlib;

/** Versions of the mySPIN libraries and of the head unit last connected. */
public interface MySpinInfo {

    interface Version {
    }

    String getIviVersion();

    String getProtocolVersion();

    Version getMySpinSdkVersion();

    Version getLauncherLibVersion();
}
