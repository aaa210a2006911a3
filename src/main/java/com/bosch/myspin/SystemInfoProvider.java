package com.bosch.myspin;

import com.bosch.myspin.launcherlib.MySpinInfo;

/** Information about the mySPIN libraries in the app: the version of the cloud core. */
public interface SystemInfoProvider {
    MySpinInfo.Version getCloudCoreVersion();
}
