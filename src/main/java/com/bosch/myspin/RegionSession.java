package com.bosch.myspin;

/** A session of the cloud's region service in one region. */
public class RegionSession {
}
