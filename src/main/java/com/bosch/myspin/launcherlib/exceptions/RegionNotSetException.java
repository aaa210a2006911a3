package com.bosch.myspin.launcherlib.exceptions;

/** No valid region is set, so there is no app list. */
public class RegionNotSetException extends MySpinLauncherException {

    public RegionNotSetException(String message) {
        super(message);
    }

    public RegionNotSetException(String message, Throwable cause) {
        super(message, cause);
    }
}
