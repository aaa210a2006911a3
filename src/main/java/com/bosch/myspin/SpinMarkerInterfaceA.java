package com.bosch.myspin;

/**
 * Marker interface.
 */
public interface SpinMarkerInterfaceA
{
}
