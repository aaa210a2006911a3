package com.bosch.myspin;

/** Empty marker interface. */
interface Marker2
{
}
