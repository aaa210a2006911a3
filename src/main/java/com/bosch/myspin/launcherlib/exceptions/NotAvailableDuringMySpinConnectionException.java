package com.bosch.myspin.launcherlib.exceptions;

/** The call is refused while a mySPIN connection is up. */
public class NotAvailableDuringMySpinConnectionException extends MySpinLauncherException {

    public NotAvailableDuringMySpinConnectionException(String message) {
        super(message);
    }
}
