package com.bosch.myspin;

/** What the cloud's region service knows of one region. */
public class RegionInfo {
}
