package com.bosch.myspin.launcherlib.exceptions;

import com.bosch.myspin.launcherlib.Region;

/** The region is not one of the current whitelist's regions. */
public class InvalidRegionException extends MySpinLauncherException {

    public InvalidRegionException(Region region) {
        super("The region " + region + " is not available on the current whitelist.");
    }

    public InvalidRegionException(String message, Throwable cause) {
        super(message, cause);
    }
}
