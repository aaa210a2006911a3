/*
 * Empty listener type; it declares no methods of its own.
 */
package com.bosch.myspin;

public interface DeviceConnectionListener {}
