package com.bosch.myspin.launcherlib;

/** A whitelist of apps that mySPIN head units accept. */
public interface Whitelist {
}
