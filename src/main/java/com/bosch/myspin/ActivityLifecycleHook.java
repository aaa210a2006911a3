package com.bosch.myspin;

/** The launcher controller as the service controller reports the mySPIN service's binding to it. */
public interface ActivityLifecycleHook {
}
