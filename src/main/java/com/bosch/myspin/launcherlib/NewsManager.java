package com.bosch.myspin.launcherlib;

/** The news of the mySPIN cloud for the current region. */
public interface NewsManager {
}
