package com.bosch.myspin;

/** What the launcher library's cloud side asks of the launcher controller. */
public interface LauncherListeners {
    SystemInfoProvider getInfo();
}
