package com.bosch.myspin.launcherlib.internal.privateapi;

import com.bosch.myspin.SystemInfoProvider;
import com.bosch.myspin.launcherlib.MySpinInfo;

/** The launcher library's information, with what only the library itself reads. */
public interface PrivateMySpinInfo extends MySpinInfo, SystemInfoProvider {
}
