package com.bosch.myspin.launcherlib;

/** What the head unit shows while the phone's screen is blocked; made by {@link MySpinBlockScreenConfigurationBuilder}. */
public interface MySpinBlockScreenConfiguration {
}
