package com.bosch.myspin;

/** A live service of the mySPIN cloud (regions, news, analytics), as the service factory hands them out. */
public interface BaseService {
}
