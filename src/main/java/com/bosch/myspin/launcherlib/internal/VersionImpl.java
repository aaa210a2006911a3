/*
 * Keeps a version as four ints that only toString exposes, joined by dots.
 */
package com.bosch.myspin.launcherlib.internal;

import com.bosch.myspin.launcherlib.MySpinInfo;
import com.bosch.myspin.serversdk.MySpinServerSDK;

/** A version as major.minor.micro.build; without numbers it is the mySPIN server SDK's version. */
class VersionImpl implements MySpinInfo.Version {

    private final int major;
    private final int minor;
    private final int micro;
    private final int build;

    VersionImpl() {
        // The SDK number packs minor and micro as two decimal digits each below major: 40512 gives
        // 4, 405 % 100 = 5 and 12, so 4.5.12 with build 0.
        this(MySpinServerSDK.buildSdkVersionNumber() / 10000, MySpinServerSDK.buildSdkVersionNumber() / 100 % 100,
                MySpinServerSDK.buildSdkVersionNumber() % 100, 0);
    }

    VersionImpl(int major, int minor, int micro, int build) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
        this.build = build;
    }

    @Override
    public String toString() {
        // Parts print as plain decimals without zero padding.
        return major + "." + minor + "." + micro + "." + build;
    }
}
