package com.bosch.myspin.launcherlib.exceptions;

import com.bosch.myspin.launcherlib.Whitelist;

/** The whitelist is not one of the available whitelists, or its data can't be used. */
public class InvalidWhitelistException extends MySpinLauncherException {

    public InvalidWhitelistException(Whitelist whitelist) {
        super("The whitelist " + whitelist + " is not available.");
    }
}
